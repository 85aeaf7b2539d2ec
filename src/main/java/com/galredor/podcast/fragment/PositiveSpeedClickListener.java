/*
 * Confirms the global speed dialog. The speed that the slider already stored in the fragment is
 * saved under playback_speed, then the label is refreshed.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class PositiveSpeedClickListener implements DialogInterface.OnClickListener {
    final PlaybackSpeedFragment fragment;

    PositiveSpeedClickListener(PlaybackSpeedFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final android.content.DialogInterface dialog, final int which) {
        dialog.dismiss();
        fragment.prefs.edit().putFloat("playback_speed", fragment.playbackSpeed).apply();
        fragment.updateViews();
    }
}
