/*
 * Enables the speed bar together with the toggle. Checking sets playbackSpeed to 1.0 and
 * unchecking sets it to -1. In both cases the bar returns to progress 5, which
 * PlaySpeedSeekListener maps to 1.0, and the label reads 1.0. Because that setProgress call does
 * not come from the user, the seek listener does not overwrite the speed just set.
 */
package com.galredor.podcast.fragment;

import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

class PlaySpeedToggleListener implements CompoundButton.OnCheckedChangeListener {

        final FeedDetailFragment fragment;
        final SeekBar speedBar;
        final TextView speedLabel;

        PlaySpeedToggleListener(FeedDetailFragment feedDetailFragment, SeekBar speedBar, TextView speedLabel)
        {
            fragment = feedDetailFragment;
            this.speedBar = speedBar;
            this.speedLabel = speedLabel;
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            speedBar.setEnabled(isChecked);
            if (!isChecked)
                fragment.playbackSpeed = -1F;
            else
                fragment.playbackSpeed = 1.0F;
            speedBar.setProgress(5);
            speedLabel.setText(String.format("%.1f", 1.0F));
        }
}
