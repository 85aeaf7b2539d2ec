package com.galredor.podcast.fragment;

/**
 * Runs on the UI thread and sets one countdown text on the cancel button.
 */
final class TimerTextUpdateRunnable implements Runnable {
    final TimerCountdownRunnable task;
    final String message;

    TimerTextUpdateRunnable(TimerCountdownRunnable countdownTask, String s) {
        task = countdownTask;
        message = s;
    }

    public void run() {
        task.cancelButton.setText(message);
    }
}
