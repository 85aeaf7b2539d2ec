/*
 * Runs on a background thread while the timer dialog is open. Once a second it posts the remaining
 * time to the cancel button, and it posts a dismiss when the end time is reached.
 */
package com.galredor.podcast.fragment;

import android.text.format.DateUtils;
import android.util.Log;
import android.widget.Button;

final class TimerCountdownRunnable implements Runnable {
    final TimerDialogFragment fragment;
    final long endTimeMillis;
    final String messageFormat;
    final Button cancelButton;

    TimerCountdownRunnable(TimerDialogFragment dialogFragment, long endTimeMillis, String format, Button cancel) {
        fragment = dialogFragment;
        this.endTimeMillis = endTimeMillis;
        messageFormat = format;
        cancelButton = cancel;
    }

    public void run() {
        fragment.time.setToNow();
        long now = fragment.time.toMillis(true);
        // Each pass formats the remaining whole seconds; for example, 125000 ms left gives
        // "02:05", which is then inserted into messageFormat.
        for (; now < endTimeMillis; now = fragment.time.toMillis(true))
            try {
                String timeString = DateUtils.formatElapsedTime((endTimeMillis - now) / 1000L);
                String message = String.format(messageFormat, timeString);
                // View changes are posted to the fragment's main-thread handler, because this code
                // runs off that thread.
                fragment.handler.post(new TimerTextUpdateRunnable(this, message));
                Thread.sleep(1000L);
                fragment.time.setToNow();
            } catch (InterruptedException e) {
                Log.i("TimerDialogFragment", "sleep failure");
                return;
            }

        fragment.handler.post(new TimerDismissRunnable(this));
    }
}
