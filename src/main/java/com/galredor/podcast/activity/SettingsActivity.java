package com.galredor.podcast.activity;

import android.content.Intent;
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

	/**
	 * The donate purchase flow is started from this activity; its answer goes to the fragment's
	 * billing helper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(requestCode, resultCode, data);
	}
}
