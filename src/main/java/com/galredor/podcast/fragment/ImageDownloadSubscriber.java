package com.galredor.podcast.fragment;

import android.support.v7.bem;
import android.util.Log;

/**
 * Receives the image request result. It only logs the callback, so nothing on screen depends on
 * the image request.
 */
class ImageDownloadSubscriber implements bem{


	final FeedSaveSubscriber feedSaveSubscriber;

	ImageDownloadSubscriber(FeedSaveSubscriber feedSaveSubscriber) {
		this.feedSaveSubscriber = feedSaveSubscriber;
	}

	@Override
	public void a(Object n) {
		Log.i(TAG, "downloadImageSubscription call");
	}
	static final String TAG = "FeedDetailDialog";
}
