/*
 * Listens to a wizard check box and stores each new checked state under the preference key given
 * at construction, so the wizard and the settings share the value.
 */
package com.galredor.podcast.activity;

import android.widget.CompoundButton;

import com.galredor.podcast.Prefs;

/**
 * Writes a wizard check box to its boolean preference.
 */
class WizardCheckedListener implements CompoundButton.OnCheckedChangeListener {
	private final Prefs prefs;
	private final String key;

	WizardCheckedListener(Prefs prefs, String key) {
		this.prefs = prefs;
		this.key = key;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		prefs.edit().putBoolean(key, isChecked).apply();
	}
}
