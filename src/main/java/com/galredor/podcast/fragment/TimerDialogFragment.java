/*
 * Shows the sleep timer dialog: a list of minute options, a close button and a cancel-timer
 * button. Picking an option or cancelling sends an intent to PlayerService. When the dialog shows,
 * TimerShowListener starts a countdown thread if a timer end time is stored, and that thread
 * reports back through handler. onDismiss interrupts the thread so it stops counting.
 */
package com.galredor.podcast.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.format.Time;
import android.widget.Button;

import com.galredor.podcast.R;
import com.galredor.podcast.player.PlayerService;

public class TimerDialogFragment extends DialogFragment {
    private FragmentActivity activity;
    /**
     * Shared by the show listener and the countdown thread to read the current time in
     * milliseconds.
     */
    Time time;
    /**
     * Created in onCreate on the main thread, so runnables posted from the countdown thread run on
     * the main thread.
     */
    Handler handler;
    /**
     * Set by TimerShowListener only when a countdown starts; null means there is nothing to
     * interrupt.
     */
    Thread countdownThread = null;

    public static TimerDialogFragment newInstance() {
        return new TimerDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        time = new Time();
        handler = new Handler();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String cancelCurrent = getString(R.string.timer_dialog_cancel_button);
        // Option values are minutes. The same array goes to TimerItemClickListener, so a tapped
        // index maps back to its value.
        int[] sleepTimerOptions = getActivity().getResources().getIntArray(
                R.array.sleep_timer);
        String[] items = new String[sleepTimerOptions.length];
        String timerItemLabel = getActivity().getString(R.string.action_timer_x_min);
        for (int i = 0; i < sleepTimerOptions.length; i++) {
            // Each minute value is substituted into the action_timer_x_min format to label its
            // row.
            items[i] = String.format(timerItemLabel, sleepTimerOptions[i]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.timer_dialog_title);
        builder.setItems(items, new TimerItemClickListener(this, sleepTimerOptions));
        builder.setPositiveButton(R.string.button_close, new TimerCloseClickListener(this))
                .setNegativeButton(R.string.add_feed_cancel_dialog, new TimerCancelClickListener(this));

        AlertDialog dialog = builder.create();
        // Dialog buttons exist only once the dialog is shown, so the cancel button is handled in
        // the show listener.
        dialog.setOnShowListener(new TimerShowListener(this, cancelCurrent));
        return dialog;
    }

    final void cancelTimer() {
        // Sent to PlayerService through startService with the CANCEL_TIMER action and no extras,
        // using the activity captured in onCreate.
        Intent intent = new Intent();
        intent.setAction("com.galredor.podo2.action.CANCEL_TIMER");
        intent.setClass(activity, PlayerService.class);
        activity.startService(intent);
    }

    /**
     * The time is in seconds and goes out under the "time_in_sec" extra.
     */
    final void setTimer(int seconds) {
        Intent intent = new Intent();
        intent.setAction("com.galredor.podo2.action.SET_TIMER");
        intent.putExtra("time_in_sec", seconds);
        intent.setClass(activity, PlayerService.class);
        activity.startService(intent);
    }

    /**
     * The thread is returned unstarted; TimerShowListener stores it in countdownThread and starts
     * it.
     */
    final Thread createCountdownThread(Button cancel, long endTimeMillis, String format) {
        return new Thread(new TimerCountdownRunnable(this, endTimeMillis, format, cancel));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (countdownThread != null) {
            countdownThread.interrupt();
        }
    }
}
