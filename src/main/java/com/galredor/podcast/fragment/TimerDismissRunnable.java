/*
 * Dismisses the timer dialog on the main thread, allowing state loss so the dismiss still goes
 * through after the activity has saved its state.
 */
package com.galredor.podcast.fragment;

final class TimerDismissRunnable implements Runnable {
    final TimerCountdownRunnable countdownTask;

    TimerDismissRunnable(TimerCountdownRunnable countdownTask) {
        this.countdownTask = countdownTask;
    }

    public void run() {
        countdownTask.fragment.dismissAllowingStateLoss();
    }
}
