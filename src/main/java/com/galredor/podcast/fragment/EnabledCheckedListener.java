/*
 * Handles the per-feed enable box: it turns the slider on or off and records the change in the
 * pending values that the dialog's OK button later writes.
 */
package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

class EnabledCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PlaybackSpeedFragment fragment;
    final SeekBar seekBar;
    final ContentValues values;
    final TextView label;

    EnabledCheckedListener(PlaybackSpeedFragment fragment, SeekBar seekBar, final ContentValues values, TextView label) {
        this.fragment = fragment;
        this.seekBar = seekBar;
        this.values = values;
        this.label = label;
    }

    /**
     * Checking stores play_speed 1.0 and unchecking stores -1.0, the disabled marker, both with
     * dirty set. The slider then resets to progress 5, which is speed (5 + 5) / 10 = 1.0, and the
     * seek listener ignores that change because it does not come from the user.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.seekBar.setEnabled(isChecked);
        float speed = isChecked ? 1.0f : -1.0f;
        values.put("play_speed", speed);
        values.put("dirty", 1);
        seekBar.setProgress(5);
        label.setText(String.format("%.1f", 1.0f));
    }
}
