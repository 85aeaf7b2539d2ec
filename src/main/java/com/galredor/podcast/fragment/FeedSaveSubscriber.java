/*
 * Receives the result of saving a feed from FeedDetailDialog. On success it records "added"
 * through the dialog, shows a toast with the feed's title, and starts the feed's cover download on
 * an I/O thread, with results delivered on the main thread to ImageDownloadSubscriber. On failure
 * it records "exception" and shows nothing.
 */
package com.galredor.podcast.fragment;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.galredor.podcast.R;
import com.galredor.podcast.feed.CoverDownloadRequest;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class FeedSaveSubscriber extends SingleSubscriber {
	
	final FeedDetailDialog dialog;
	final Context context;
	
	FeedSaveSubscriber(FeedDetailDialog dialog, Context context){
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void onSuccess(Object result) {
		// The success value is cast to Void, so the save carries no data beyond the fact that it
		// finished.
		onFeedSaved((Void) result);
	}

	public void onFeedSaved(Void result) {
		Log.i(TAG, "save Subscriber onSuccess1");
		dialog.trackAddFeed(context, "added");
		String text = String.format(context.getString(R.string.add_feed_feed_added), dialog.feed.getTitle());
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		Log.i(TAG, "save Subscriber onSuccess2");
		CoverDownloadRequest imageRequest = new CoverDownloadRequest(context, dialog.feed.getFeedId(), dialog.feed.getImageUrl(),
				dialog.feed.getUrl());
		// The download runs on the I/O scheduler and reports on the main thread.
		imageRequest.observe().subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new ImageDownloadSubscriber(this));
		
	}

	@Override
	public void onError(Throwable th) {
		Log.i(TAG, "save Subscriber onError");
		dialog.trackAddFeed(context, "exception");
	}
	
	/**
	 * Shares the dialog's log tag, so save and download messages appear under one tag.
	 */
	static final String TAG = "FeedDetailDialog";

}
