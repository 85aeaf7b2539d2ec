/*
 * Turns a tapped option into a sleep timer request and closes the dialog.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

final class TimerItemClickListener implements android.content.DialogInterface.OnClickListener {
    final TimerDialogFragment fragment;
    final int[] sleepTimerOptions;

    TimerItemClickListener(TimerDialogFragment dialogFragment, int[] options) {
        fragment = dialogFragment;
        sleepTimerOptions = options;
    }

    public void onClick(DialogInterface dialog, int which) {
        // options are given in minutes, the timer is set in seconds
        int seconds = sleepTimerOptions[which] * 60;
        // which indexes the same array the labels were built from; for example, an option of 30
        // becomes 1800 seconds before setTimer sends it.
        fragment.setTimer(seconds);
        dialog.dismiss();
    }
}
