/*
 * Opens the global speed dialog when the speed row is tapped, with its slider and label starting
 * at the fragment's current playbackSpeed.
 */
package com.galredor.podcast.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;

class SpeedClickListener implements View.OnClickListener{
    final PlaybackSpeedFragment fragment;

    SpeedClickListener(PlaybackSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AlertDialog dialog = this.fragment.createSpeedDialog(this.fragment.playbackSpeed);
        dialog.show();
    }
}
