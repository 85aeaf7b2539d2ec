/*
 * Reads the three per-feed time fields from the feed dialog and turns each into an integer or its
 * sentinel. It then hands the values to FeedTimeUpdateTask, which writes them to the feed's
 * provider row off the main thread. The keys skip_time, forward_time and rewind_time are the same
 * columns the settings fragment's loader selects.
 */
package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.galredor.podcast.feed.Feed;

class FeedTimeOkListener implements DialogInterface.OnClickListener {
    final SkipTimeSettingsFragment fragment;
    /**
     * The three inputs are read only when OK is pressed, so each holds whatever the user typed by
     * then.
     */
    final EditText skipInput;
    final EditText forwardInput;
    final EditText rewindInput;
    /**
     * Feed whose row gets updated; its id is appended to the provider URI by the task.
     */
    final Feed feed;

    FeedTimeOkListener(SkipTimeSettingsFragment fragment, EditText skipInput, EditText forwardInput, EditText rewindInput, Feed feed) {
        this.fragment = fragment;
        this.skipInput = skipInput;
        this.forwardInput = forwardInput;
        this.rewindInput = rewindInput;
        this.feed = feed;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each of the three branches below puts its key on every path, so all three columns are
        // written together.
        ContentValues vals = new ContentValues();
        // Dismissing first is harmless here, because the EditText objects stay reachable through
        // this listener's fields.
        dialog.dismiss();

        // Empty skip input stores -1, while empty forward or rewind input stores 0. These are the
        // same sentinels the dialog checks when it pre-fills the fields. Unparsable input stores
        // them too.
        if (!TextUtils.isEmpty(skipInput.getText())) {
            try {
                // For example, "45" stores 45, while "99999999999" overflows int, throws
                // NumberFormatException and stores -1.
                vals.put("skip_time",
                        Integer.parseInt(skipInput.getText().toString()));
            } catch (NumberFormatException e) {
                vals.put("skip_time", -1);
            }
        } else {
            vals.put("skip_time", -1);
        }

        if (!TextUtils.isEmpty(forwardInput.getText())) {
            try {
                vals.put("forward_time",
                        Integer.parseInt(forwardInput.getText().toString()));
            } catch (NumberFormatException e) {
                vals.put("forward_time", 0);
            }
        } else {
            vals.put("forward_time", 0);
        }

        if (!TextUtils.isEmpty(rewindInput.getText())) {
            try {
                vals.put("rewind_time",
                        Integer.parseInt(rewindInput.getText().toString()));
            } catch (NumberFormatException e) {
                vals.put("rewind_time", 0);
            }
        } else {
            vals.put("rewind_time", 0);
        }

        if (vals.size() != 0) {
            // The provider update runs on a background task so it doesn't block the UI thread.
            new FeedTimeUpdateTask(this, vals).execute();
        }
    }
}
