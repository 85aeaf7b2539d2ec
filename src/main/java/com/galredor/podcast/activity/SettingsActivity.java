package com.galredor.podcast.activity;

import android.os.Bundle;

import com.galredor.podcast.fragment.SettingsFragment;

/**
 * Hosts the app settings (SettingsFragment, a framework PreferenceFragment) as the whole content view.
 */
public class SettingsActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
