/*
 * Applies a change of the auto download switch: it updates the fragment's flag, refreshes its
 * views, then saves the value under download_auto.
 */
package com.galredor.podcast.fragment;

import android.widget.CompoundButton;

final class AutoDownloadCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final AutoDownloadSettingsFragment fragment;

    AutoDownloadCheckedListener(AutoDownloadSettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.autoDownloadEnabled = isChecked;
        // updateViews sets the switch to the value it already has, which fires no new change
        // event, so this listener does not run again.
        fragment.updateViews();
        fragment.settings.edit().putBoolean("download_auto", isChecked).apply();
    }
}
