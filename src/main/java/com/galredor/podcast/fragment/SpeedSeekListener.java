/*
 * Listener for the speed dialog's slider: each user move maps the slider step to a speed and shows
 * it in the dialog label, and release applies that speed to the current track and updates the
 * fragment's speed text.
 */
package com.galredor.podcast.fragment;

import android.widget.SeekBar;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    int startProgress;
    final PlayerControlFragment fragment;
    final TextView speedLabel;

    SpeedSeekListener(PlayerControlFragment fragment, TextView speedLabel) {
        this.fragment = fragment;
        this.speedLabel = speedLabel;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (fromUser) {
            // Steps 0 to 15 map to speeds 0.5 to 2.0; step 10 gives (10 + 5) / 10 = 1.5.
            fragment.playbackSpeed = (seekBar.getProgress() + 5) / 10.0f;
            speedLabel.setText(String.format("%.1f", fragment.playbackSpeed));
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        PodcastApplication.player.setTrackSpeed(fragment.playbackSpeed);
        if (fragment.speedText != null) {
            fragment.speedText.setText(fragment.formatSpeed(fragment.playbackSpeed));
        }
    }
}
