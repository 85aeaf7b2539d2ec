/*
 * Handles each value from the cover download started after a feed is saved; it only logs that a
 * value arrived.
 */
package com.galredor.podcast.fragment;

import android.util.Log;

import rx.functions.Action1;

class ImageDownloadSubscriber implements Action1{


	final FeedSaveSubscriber feedSaveSubscriber;

	ImageDownloadSubscriber(FeedSaveSubscriber feedSaveSubscriber) {
		this.feedSaveSubscriber = feedSaveSubscriber;
	}

	@Override
	public void call(Object result) {
		Log.i(TAG, "downloadImageSubscription call");
	}
	static final String TAG = "FeedDetailDialog";
}
