/*
 * Lets a tap anywhere on the apply-to-new-feeds row flip that switch, so the switch's own change
 * listener reacts as if the switch itself were tapped.
 */
package com.galredor.podcast.fragment;

import android.view.View;

final class ApplyNewFeedRowClickListener implements android.view.View.OnClickListener {

    final AutoDownloadSettingsFragment fragment;

    ApplyNewFeedRowClickListener(AutoDownloadSettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    public void onClick(View v) {
        fragment.applyNewFeedCheckbox.setChecked(!fragment.applyNewFeedCheckbox.isChecked());
    }
}
