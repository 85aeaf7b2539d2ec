/*
 * Negative button handler: asks PlayerService to cancel the sleep timer, then dismisses the
 * dialog.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

final class TimerCancelClickListener implements android.content.DialogInterface.OnClickListener {
    final TimerDialogFragment fragment;

    TimerCancelClickListener(TimerDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.cancelTimer();
        dialog.dismiss();
    }
}
