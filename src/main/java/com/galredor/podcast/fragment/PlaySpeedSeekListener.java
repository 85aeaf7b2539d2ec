/*
 * Maps the seek bar's progress to a playback speed of (5 + progress) / 10 and shows it with one
 * decimal. Progress 0 gives 0.5, 5 gives 1.0 and 15 gives 2.0. Only changes made by the user set
 * the speed, so a setProgress call from code leaves playbackSpeed unchanged.
 */
package com.galredor.podcast.fragment;

import android.widget.SeekBar;
import android.widget.TextView;

class PlaySpeedSeekListener implements SeekBar.OnSeekBarChangeListener {

        final FeedDetailFragment fragment;
        final TextView speedLabel;
        int startProgress;

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                fragment.playbackSpeed = (5 + seekBar.getProgress()) / 10F;
                speedLabel.setText(String.format("%.1f", fragment.playbackSpeed));
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            startProgress = seekBar.getProgress();
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        PlaySpeedSeekListener(FeedDetailFragment feedDetailFragment, TextView speedLabel)
        {
            fragment = feedDetailFragment;
            this.speedLabel = speedLabel;
        }
}
