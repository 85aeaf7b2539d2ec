/*
 * Loads the trace column of one log row by id on a background thread, then shows it in the
 * dialog's text view and hides the progress bar. The views are held weakly, so the task doesn't
 * keep a closed dialog's views alive. The fragment is held strongly, for its activity and log id.
 */
package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galredor.podcast.PodcastProvider;

import java.lang.ref.WeakReference;

class StackTraceLoadTask extends AsyncTask<Void, Void, Void> {
    final StackTraceDialogFragment fragment;
    /**
     * Written in doInBackground and read in onPostExecute. It stays null when no row exists, so
     * the view then keeps its text.
     */
    private String trace;
    private final WeakReference<TextView> textViewRef;
    private final WeakReference<ProgressBar> progressBarRef;

    public StackTraceLoadTask(StackTraceDialogFragment fragment, TextView textView, ProgressBar progressBar) {
        this.fragment = fragment;
        textViewRef = new WeakReference<TextView>(textView);
        progressBarRef = new WeakReference<ProgressBar>(progressBar);
    }

    protected Void doInBackground(Void... params) {
        TextView textView = textViewRef.get();
        // Returns before querying when the text view has already been collected, since there would
        // be nowhere to show the result.
        if (textView == null) {
            return null;
        }

        Cursor cursor = fragment.getActivity().getContentResolver().query(ContentUris.withAppendedId(PodcastProvider.logIdUri, fragment.logId),
                new String[]{"trace"}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                trace = cursor.getString(cursor.getColumnIndex("trace"));
                // A null column becomes an empty string, so the view is cleared rather than left
                // unchanged.
                if (trace == null) {
                    trace = "";
                }
            } else {
                Log.w("StackTraceDialog", "log didn't exist:" + fragment.logId);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Runs on the main thread, so the views can be changed here.
     */
    protected void onPostExecute(final Void unused) {
        showTrace(unused);
    }

    protected void showTrace(Void unused) {
        if (textViewRef != null && trace != null) {
            TextView textView = textViewRef.get();
            if (textView != null) {
                textView.setText(trace);
            }
        }

        // The progress bar is hidden whether or not a trace was found.
        ProgressBar progressBar = progressBarRef.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
