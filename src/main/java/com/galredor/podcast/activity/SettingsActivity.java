package com.galredor.podcast.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.galredor.podcast.fragment.SettingsFragment;

/**
 * Hosts the app settings (SettingsFragment, a framework PreferenceFragment) as the whole content view.
 * Rows naming a fragment (headset buttons: HeadsetButtonFragment) open it in place, Back returns.
 */
public class SettingsActivity extends ThemedActivity implements PreferenceFragment.OnPreferenceStartFragmentCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}

	@Override
	public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, Fragment.instantiate(this, pref.getFragment(), pref.getExtras()))
				.addToBackStack(null).commit();
		return true;
	}
}
