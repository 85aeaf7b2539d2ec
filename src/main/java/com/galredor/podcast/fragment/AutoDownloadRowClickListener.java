/*
 * Flips the auto download switch when its row is tapped, which fires AutoDownloadCheckedListener
 * to update and save the setting.
 */
package com.galredor.podcast.fragment;

import android.view.View;

final class AutoDownloadRowClickListener implements android.view.View.OnClickListener {

    final AutoDownloadSettingsFragment fragment;

    AutoDownloadRowClickListener(AutoDownloadSettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    public void onClick(View v) {
        fragment.enableCheckbox.setChecked(!fragment.enableCheckbox.isChecked());
    }
}
