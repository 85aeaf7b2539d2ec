/*
 * Hosts the app's preference screen and wires each special preference to its own listener class,
 * which calls back into this fragment for shared state. Listeners are rebound on every resume, and
 * the shared-preference change listener is registered in onResume and removed in onPause. The
 * helper object is created and set up in onCreate, receives activity results and is disposed in
 * onDestroy; the donate flow uses it. A tap counter kept here lets the version preference open
 * developer settings.
 */
package com.galredor.podcast.fragment;

import android.accounts.AccountManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.rb;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.settings.AccountPreference;

import java.util.concurrent.atomic.AtomicInteger;

public class SettingsFragment extends PreferenceFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	rb helper;
	private volatile AtomicInteger spareCounter = new AtomicInteger(0);
    /**
     * Shared with DevSettingsListener, which increments it on each version tap and resets it to
     * zero on the fifth; it is not reset on pause, so taps add up across resumes.
     */
    volatile AtomicInteger clickCount = new AtomicInteger(0);

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preferences must be inflated before any lookup; the account preference then gets this
		// fragment as its host, so its picker result returns through onActivityResult.
		addPreferencesFromResource(R.xml.preferences);
        ((AccountPreference) findPreference("sync_account")).setHostFragment(this);
        helper = new rb(getActivity());
        helper.startSetup();
        PodcastApplication application = (PodcastApplication) getActivity().getApplication();

        com.google.android.gms.analytics.Tracker tracker = application.getTracker(TrackerType.APP_TRACKER);
        // Set the screen name.
        tracker.setScreenName(getClass().getSimpleName());
        // Send a screen view.
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        helper.dispose();
    }

    @Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		bindVersion();
		bindDeleteAllListener();
		bindThemeListener();
		bindLicensesListener();
		bindDonateListener();
	}

	private void bindDonateListener() {
		findPreference(
				"donate").setOnPreferenceClickListener(
				new DonateClickListener(this));
	}

	private void bindLicensesListener() {
		findPreference(
				"os_licenses").setOnPreferenceClickListener(
				new OpenSourceLicensesListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}



    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the helper before the account check, whatever the request code.
        helper.handleActivityResult(requestCode, resultCode, data);
        // Request 0 is the account picker that AccountPreference starts from this fragment.
        if (requestCode == 0 && data != null) {
            ((AccountPreference) findPreference("sync_account"))
                    .setAccountName(data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME));
        }
    }

    private void bindVersion() {
		Preference versionPref = findPreference(
				"version");
		versionPref.setSummary(AppUtils.getAppVersion(getActivity()));
		versionPref.setOnPreferenceClickListener(createVersionClickListener());
	}

	private void bindThemeListener() {
		findPreference(
				"theme_color").setOnPreferenceChangeListener(
				new ThemeChangeListener(this));
	}

	private Preference.OnPreferenceClickListener createVersionClickListener() {
		return new DevSettingsListener(this);
	}

	private void bindDeleteAllListener() {
		findPreference(
				"delete_all").setOnPreferenceClickListener(
				new DeleteAllClickListener(this));
	}

	/**
	 * Called from the delete-all dialog's OK button; the work itself runs in DeleteAllTask.
	 */
	final void deleteAllData() {
		new DeleteAllTask(this).execute();
	}
}
