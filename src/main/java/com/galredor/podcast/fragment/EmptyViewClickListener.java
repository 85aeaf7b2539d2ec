/*
 * Tapping the empty-list placeholder opens the add-feed screen through the fragment, just as the
 * floating button does.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class EmptyViewClickListener implements View.OnClickListener {

	final FeedListFragment fragment;

	EmptyViewClickListener(FeedListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.openAddFeedScreen();
	}

}
