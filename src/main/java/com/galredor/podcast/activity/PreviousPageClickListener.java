/*
 * Moves the wizard's shared pager one page back with a smooth scroll, counting from whatever page
 * is current when tapped.
 */
package com.galredor.podcast.activity;

import android.view.View;

/**
 * The wizard's Back button: one page back.
 */
class PreviousPageClickListener implements View.OnClickListener {
	final WizardActivity activity;

	PreviousPageClickListener(WizardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pager.setCurrentItem(activity.pager.getCurrentItem() - 1, true);
	}
}
