/*
 * Hosts the skip-time settings fragment full-screen, adding it only when there is no saved state,
 * because recreation brings back the earlier fragment.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.SkipTimeSettingsFragment;

public class TimeSettingsActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		SkipTimeSettingsFragment settingsFragment 
								= new SkipTimeSettingsFragment();
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, settingsFragment).commit();
	}

}
