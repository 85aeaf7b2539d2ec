package com.galredor.podcast.activity;

import android.content.Intent;
import android.view.View;

import com.galredor.podcast.PodcastApplication;

/**
 * The wizard's Next button: one page on; on the last page ("Start") it ends the first run and
 * opens the home screen.
 */
class NextPageClickListener implements View.OnClickListener {
	final WizardActivity activity;

	NextPageClickListener(WizardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isLastPage) {
			// The first-run flag is written before leaving, so it is already false when the home
			// screen starts.
			PodcastApplication.getPreferences(activity).edit().putBoolean("is_first_run", false).apply();
			activity.startActivity(new Intent(activity, HomeActivity.class));
			// The wizard is finished so that Back from the home screen does not return to it.
			activity.finish();
		} else {
			activity.pager.setCurrentItem(activity.pager.getCurrentItem() + 1, true);
		}
	}
}
