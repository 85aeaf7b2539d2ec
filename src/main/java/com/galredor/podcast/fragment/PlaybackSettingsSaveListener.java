/*
 * On save, reads the three time fields and the fragment's playbackSpeed. Each value that changes
 * is put into ContentValues and also applied to the in-memory feed. A PlaybackSettingsSaveTask is
 * started only if at least one value was put. An empty field leaves its setting untouched.
 */
package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

class PlaybackSettingsSaveListener implements DialogInterface.OnClickListener {
    final FeedDetailFragment fragment;
    final EditText skipTimeInput;
    final EditText forwardTimeInput;
    final EditText rewindTimeInput;

    PlaybackSettingsSaveListener(FeedDetailFragment fragment, EditText skipTimeInput, EditText forwardTimeInput, EditText rewindTimeInput) {
        this.fragment = fragment;
        this.skipTimeInput = skipTimeInput;
        this.forwardTimeInput = forwardTimeInput;
        this.rewindTimeInput = rewindTimeInput;
    }

    public void onClick(DialogInterface dialog, int id) {

        ContentValues values = new ContentValues();
        dialog.dismiss();
        if(!TextUtils.isEmpty(skipTimeInput.getText())) {
            // Text that does not parse falls back to 0 for skip time and to 20 for forward and
            // rewind time. For example, a forward field of "abc" stores 20 rather than being
            // ignored.
            int skipTime = 0;
            try {
                skipTime = Integer.parseInt(skipTimeInput.getText().toString());
            } catch (NumberFormatException ignored) {
            }
            values.put("skip_time", skipTime);
            fragment.feed.setSkipTime(skipTime);
        }
        if(!TextUtils.isEmpty(forwardTimeInput.getText())) {
            int forwardTime = 20;
            try {
                forwardTime = Integer.parseInt(forwardTimeInput.getText().toString());
            } catch (NumberFormatException ignored) {
            }
            values.put("forward_time", forwardTime);
            fragment.feed.setForwardTime(forwardTime);
        }
        if(!TextUtils.isEmpty(rewindTimeInput.getText())) {
            int rewindTime = 20;
            try {
                rewindTime = Integer.parseInt(rewindTimeInput.getText().toString());
            } catch (NumberFormatException ignored) {
            }
            values.put("rewind_time", rewindTime);
            fragment.feed.setRewindTime(rewindTime);
        }
        // The tolerance of 0.01 absorbs float rounding: a stored 1.0 against 1.004 writes nothing,
        // while -1 against 1.0 writes the new speed.
        if(Math.abs(fragment.feed.getPlaybackRate() - fragment.playbackSpeed) > 0.01D) {
            values.put("play_speed", fragment.playbackSpeed);
            fragment.feed.setPlaybackRate(fragment.playbackSpeed);
        }

        // When no value was put, no background write is started.
        if(values.size() != 0)
            (new PlaybackSettingsSaveTask(this, values)).execute(new Void[0]);
    }
}
