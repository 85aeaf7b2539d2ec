package com.galredor.podcast.widget;

import android.preference.PreferenceScreen;

/**
 * Told when a wizard step comes into view.
 */
public interface WizardStepListener {
	/**
	 * Called with the step's preference screen and its position among the steps.
	 */
	void onWizardStepChanged(PreferenceScreen screen, int position);
}
