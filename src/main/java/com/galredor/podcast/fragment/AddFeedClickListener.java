/*
 * Click handler that opens the add-feed screen by starting AddFeedActivity from the fragment's
 * host activity.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.view.View;

import com.galredor.podcast.activity.AddFeedActivity;

class AddFeedClickListener implements View.OnClickListener {

	final FeedListFragment fragment;

	AddFeedClickListener(FeedListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// hostActivity is only set in FeedListFragment.onActivityCreated, so the click relies on
		// that having run.
		Intent addFeedIntent = new Intent(fragment.hostActivity,
				AddFeedActivity.class);

		fragment.hostActivity.startActivity(addFeedIntent);
	}

}
