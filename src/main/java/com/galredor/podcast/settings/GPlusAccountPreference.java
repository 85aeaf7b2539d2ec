/*
 * A display-only preference whose summary is the stored account name, or a login prompt while the
 * name is empty.
 */
package com.galredor.podcast.settings;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.galredor.podcast.R;

@SuppressWarnings("UnusedDeclaration")
public class GPlusAccountPreference extends Preference {
	private String accountName;


	public GPlusAccountPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A non-null default makes the framework call onSetInitialValue even when nothing is
		// stored yet.
		setDefaultValue("");
		Log.i("GPlusAccountPreference", "init AccountPreference");
	}


	@Override
	protected void onSetInitialValue(boolean restorePersistedValue,
			Object defaultValue) {
		if (restorePersistedValue) {
			accountName = getPersistedString("");
		} else {
			// On a first run the empty name is persisted, so later loads take the restore branch.
			accountName = "";
			persistString(accountName);
		}
		Log.i("GPlusAccountPreference", "onSetInitialValue " + restorePersistedValue);
		updateSummary(accountName);
	}

	private void updateSummary(String accountName) {
		if (TextUtils.isEmpty(accountName)) {
			setSummary(R.string.pref_account_summary_login_account);
		} else {
			setSummary(accountName);
		}
	}
}
