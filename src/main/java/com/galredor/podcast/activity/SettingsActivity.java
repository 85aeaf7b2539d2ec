package com.galredor.podcast.activity;

import android.app.Fragment;
import android.content.Intent;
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
		// Only on a fresh start, because on recreation the fragment shown at the time is restored,
		// including one opened from a row.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new SettingsFragment()).commit();
		}
	}

	@Override
	public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
		// The row's fragment replaces the settings in place, and the back stack entry lets Back
		// return to them.
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, Fragment.instantiate(this, pref.getFragment(), pref.getExtras()))
				.addToBackStack(null).commit();
		return true;
	}

	/**
	 * The donate purchase flow is started from this activity; its answer goes to the fragment's
	 * billing helper.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whichever fragment fills the content view gets the result, so the settings fragment must
		// be on top when the purchase returns.
		getFragmentManager().findFragmentById(android.R.id.content).onActivityResult(requestCode, resultCode, data);
	}
}
