package com.galredor.podcast.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galredor.podcast.R;
import com.galredor.podcast.widget.WizardStepListener;

/**
 * The first-run wizard's steps, one WizardPageFragment per R.xml wizard page.
 */
class WizardPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The array order is the order of the wizard steps, and each entry is one step.
	 */
	private static final int[] PAGES = {R.xml.wizard_downloads, R.xml.wizard_auto_download,
			R.xml.wizard_updates};

	/**
	 * Kept for the wizard's step callback; the pages are plain views, not PreferenceScreens, so
	 * nothing is reported to it.
	 */
	final WizardStepListener stepListener;

	WizardPagerAdapter(FragmentManager fm, WizardStepListener stepListener) {
		super(fm);
		this.stepListener = stepListener;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when no fragment exists yet for the position; after
		// that it reuses the one it has.
		return WizardPageFragment.newInstance(PAGES[position]);
	}

	@Override
	public int getCount() {
		return PAGES.length;
	}
}
