/*
 * Hosts the auto-download settings fragment in the content view, adding it only on first creation
 * so that a recreated activity keeps its restored fragment instead of stacking a second one.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.AutoDownloadSettingsFragment;

public class AutoDownloadSettingActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		AutoDownloadSettingsFragment settingsFragment = new AutoDownloadSettingsFragment();
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, settingsFragment).commit();
	}

}
