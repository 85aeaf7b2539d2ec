/*
 * When the timer dialog appears, reads the stored sleep timer end time and either starts the
 * countdown thread or disables the cancel button.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.galredor.podcast.PodcastApplication;

final class TimerShowListener implements android.content.DialogInterface.OnShowListener {
    final TimerDialogFragment fragment;
    final String cancelText;

    TimerShowListener(TimerDialogFragment dialogFragment, String cancelText) {
        fragment = dialogFragment;
        this.cancelText = cancelText;
    }

    public void onShow(DialogInterface dialog) {
        // An end time in milliseconds, compared with the current time below; 0 is treated as no
        // timer set.
        long sleepTime = PodcastApplication.getPreferences(fragment.getActivity()).getLong("sleep_timer_sleep_time", 0L);
        // The negative button is the cancel timer button
        Button cancel = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE);
        if (sleepTime != 0L) {
            fragment.time.setToNow();
            long millis = sleepTime - fragment.time.toMillis(true);
            // If the end time is already past, no thread starts and the cancel button stays
            // enabled with its default label.
            if (millis > 0L) {
                fragment.countdownThread = fragment.createCountdownThread(cancel, sleepTime, cancelText);
                fragment.countdownThread.start();
            }
        } else {
            cancel.setEnabled(false);
        }
    }
}
