package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Saves only the fields the user filled in, plus the speed when it has changed. Non-numeric text
 * falls back to 0 for skip time and 20 for forward and rewind.
 */
class PlaybackSettingsSaveListener implements DialogInterface.OnClickListener {
    final FeedDetailFragment fragment;
    final EditText skipTimeInput;
    final EditText forwardTimeInput;
    final EditText rewindTimeInput;

    PlaybackSettingsSaveListener(FeedDetailFragment fragment1, EditText edittext, EditText edittext1, EditText edittext2) {
        this.fragment = fragment1;
        this.skipTimeInput = edittext;
        this.forwardTimeInput = edittext1;
        this.rewindTimeInput = edittext2;
    }

    public void onClick(DialogInterface dialog, int id) {

        ContentValues values = new ContentValues();
        dialog.dismiss();
        if(!TextUtils.isEmpty(skipTimeInput.getText())) {
            int skip_time = 0;
            try {
                skip_time = Integer.parseInt(skipTimeInput.getText().toString());
            } catch (NumberFormatException numberformatexception) {
            }
            values.put("skip_time", Integer.valueOf(skip_time));
            // The skip, forward and rewind values go into the setters as called here. Note which
            // setter receives which value before changing them.
            fragment.feed.setSkipTime(skip_time);
        }
        if(!TextUtils.isEmpty(forwardTimeInput.getText())) {
            int forward_time = 20;
            try {
                forward_time = Integer.parseInt(forwardTimeInput.getText().toString());
            } catch (NumberFormatException numberformatexception1) {
            }
            values.put("forward_time", Integer.valueOf(forward_time));
            fragment.feed.setForwardTime(forward_time);
        }
        if(!TextUtils.isEmpty(rewindTimeInput.getText())) {
            int rewind_time = 20;
            try {
                rewind_time = Integer.parseInt(rewindTimeInput.getText().toString());
            } catch (NumberFormatException numberformatexception2) {
            }
            values.put("rewind_time", Integer.valueOf(rewind_time));
            fragment.feed.setRewindTime(rewind_time);
        }
        // Speeds are compared within 0.01 to allow for float rounding. A disabled toggle (-1)
        // counts as a change.
        if(Math.abs(fragment.feed.getPlaybackRate() - fragment.playbackSpeed) > 0.01D) {
            values.put("play_speed", Float.valueOf(fragment.playbackSpeed));
            fragment.feed.setPlaybackRate(fragment.playbackSpeed);
        }

        // When nothing changed, no database write happens.
        if(values.size() != 0)
            (new PlaybackSettingsSaveTask(this, values)).execute(new Void[0]);
    }
}
