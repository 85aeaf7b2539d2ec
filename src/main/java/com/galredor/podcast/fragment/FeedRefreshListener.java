package com.galredor.podcast.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.bcw;
import android.support.v7.bdu;
import android.support.v7.bhx;

/**
 * Runs a feed refresh on a background scheduler and delivers callbacks to the fragment on the main
 * thread.
 */
class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final FeedListFragment fragment;

	FeedRefreshListener(FeedListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		bcw observable = fragment.createFeedLoader();

		// Stored so onDestroy can cancel it; a new refresh replaces the earlier reference.
		fragment.subscription = observable
				.b(bhx.b())
				.a(bdu.a())
				.a(fragment);
	}

}
