/*
 * Keeps the settings fragment's flag for auto-downloading new feeds, its views and the stored
 * preference in step when the switch changes.
 */
package com.galredor.podcast.fragment;

import android.widget.CompoundButton;

class AutoNewFeedListener implements CompoundButton.OnCheckedChangeListener
{
	final AutoDownloadSettingsFragment settingsFragment;

	AutoNewFeedListener(AutoDownloadSettingsFragment fragment)
	{
		settingsFragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// The field is set before updateViews runs, so that call sees the new value.
		settingsFragment.newFeedEnabled = isChecked;
		settingsFragment.updateViews();
		settingsFragment.settings.edit().putBoolean("download_auto_new_feed", isChecked).apply();
	}
}
