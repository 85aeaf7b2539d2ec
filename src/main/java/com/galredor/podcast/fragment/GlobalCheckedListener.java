/*
 * Switches between one speed for all feeds and per-feed speeds. It sets the fragment's flag,
 * refreshes the label, then saves the choice; the setChecked call in updateViews sees the same
 * state, so this listener does not fire again.
 */
package com.galredor.podcast.fragment;

import android.widget.CompoundButton;

class GlobalCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final PlaybackSpeedFragment fragment;

    GlobalCheckedListener(PlaybackSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.globalSpeed = isChecked;
        this.fragment.updateViews();
        this.fragment.prefs.edit().putBoolean("is_playback_speed_global", isChecked).apply();
    }
}
