package com.galredor.podcast.activity;

import android.widget.RadioGroup;

import com.galredor.podcast.Prefs;

/**
 * Writes the chosen wizard radio button's value (button id - 1 indexes the values) to its string
 * preference.
 */
class WizardChoiceListener implements RadioGroup.OnCheckedChangeListener {
	private final Prefs prefs;
	private final String key;
	private final CharSequence[] values;

	WizardChoiceListener(Prefs prefs, String key, CharSequence[] values) {
		this.prefs = prefs;
		this.key = key;
		this.values = values;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Button ids are the position + 1 (set in WizardPageFragment), so id 1 maps to values[0].
		prefs.edit().putString(key, values[checkedId - 1].toString()).apply();
	}
}
