package com.galredor.podcast.activity;

import android.os.Bundle;

import com.galredor.podcast.fragment.DevPreferencesFragment;

/**
 * Hosts the developer settings (DevPreferencesFragment, a framework PreferenceFragment) as the whole content view.
 */
public class DevSettingsActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a fresh start, because after recreation the fragment manager restores the
		// fragment with its state.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new DevPreferencesFragment()).commit();
		}
	}
}
