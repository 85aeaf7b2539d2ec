/*
 * Swipe-to-refresh handler. Each pull creates a new refresh observable, runs its work on the io
 * scheduler and delivers the results to the fragment on the main thread.
 */
package com.galredor.podcast.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class FeedRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final FeedListFragment fragment;

	FeedRefreshListener(FeedListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		Observable observable = fragment.createRefreshObservable();

		// Stored so onDestroy can unsubscribe.
		fragment.subscription = observable
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(fragment);
	}

}
