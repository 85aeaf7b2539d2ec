/*
 * Sets the cancel button label to one countdown message; it is posted to the fragment's handler,
 * so it runs on the main thread.
 */
package com.galredor.podcast.fragment;

final class TimerTextUpdateRunnable implements Runnable {
    final TimerCountdownRunnable task;
    final String message;

    TimerTextUpdateRunnable(TimerCountdownRunnable countdownTask, String message) {
        task = countdownTask;
        this.message = message;
    }

    public void run() {
        task.cancelButton.setText(message);
    }
}
