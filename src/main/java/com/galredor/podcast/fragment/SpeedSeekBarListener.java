/*
 * Tracks the global speed slider: drags update the label as they happen, and the speed reaches the
 * fragment only when the touch ends.
 */
package com.galredor.podcast.fragment;

import android.widget.TextView;

class SpeedSeekBarListener implements android.widget.SeekBar.OnSeekBarChangeListener {
    final PlaybackSpeedFragment fragment;
    final TextView label;
    float speed;
    int startProgress;

    SpeedSeekBarListener(PlaybackSpeedFragment fragment, TextView label) {
        this.fragment = fragment;
        this.label = label;
    }

    @Override
    public void onProgressChanged(final android.widget.SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser) {
            speed = (float) (seekBar.getProgress() + 5) / 10;
            label.setText(String.format("%.1f", speed));
        }
    }

    @Override
    public void onStartTrackingTouch(final android.widget.SeekBar seekBar) {
        // Seeding here means a touch with no movement does not store whatever an earlier touch
        // left, or 0.0 before any touch.
        startProgress = seekBar.getProgress();
        speed = (float) (startProgress + 5) / 10;
    }

    @Override
    public void onStopTrackingTouch(final android.widget.SeekBar seekBar) {
        // Without a drag this stores the speed the slider showed when touched.
        fragment.playbackSpeed = speed;
    }
}
