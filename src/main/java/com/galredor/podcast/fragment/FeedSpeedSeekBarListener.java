package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.widget.TextView;

/**
 * Tracks the per-feed slider and records the speed into values when a drag ends.
 */
class FeedSpeedSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final PlaybackSpeedFragment fragment;
    final TextView label;
    final ContentValues values;
    float speed;
    int startProgress;

    FeedSpeedSeekBarListener(PlaybackSpeedFragment fragment, TextView label, final ContentValues values) {
        this.fragment = fragment;
        this.label = label;
        this.values = values;
    }

    @Override
    public void onProgressChanged(final android.widget.SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            // Progress 10 gives (10 + 5) / 10 = 1.5.
            speed = (float) (seekBar.getProgress() + 5) / 10;
            label.setText(String.format("%.1f", speed));
        }
    }

    @Override
    public void onStartTrackingTouch(final android.widget.SeekBar seekBar) {
        startProgress = seekBar.getProgress();
        speed = (float) (startProgress + 5) / 10;
    }

    @Override
    public void onStopTrackingTouch(final android.widget.SeekBar seekBar) {
        // Without a drag the speed is the one the slider showed when touched. Marking the row
        // dirty goes with every speed change so it is picked up as modified.
        values.put("play_speed", speed);
        values.put("dirty", 1);
    }
}
