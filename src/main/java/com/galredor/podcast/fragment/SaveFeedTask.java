package com.galredor.podcast.fragment;

import android.content.Context;
import android.util.Log;

import com.galredor.podcast.feed.FeedManager;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Saves the previewed feed with its episodes and reports success with a null value or the
 * exception.
 */
class SaveFeedTask implements Single.OnSubscribe {

	final FeedDetailDialog dialog;
	final Context context;
	
	SaveFeedTask(FeedDetailDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void call(Object subscriber) {
		save((SingleSubscriber) subscriber);
	}
	
	public void save(SingleSubscriber subscriber) {
		try {
			FeedManager feedManager = new FeedManager(context);

			// The add time is the feed's update time; the feed is marked dirty, and its skip time
			// is -1 (none of its own, the global one applies).
			dialog.feed.setAddTime(dialog.feed.getLastUpdateTime());
			dialog.feed.setDirty(true);
			dialog.feed.setSkipTime(-1);

			feedManager.saveFeed(dialog.feed,
					dialog.feedItems.listIterator());

			subscriber.onSuccess(null);
			Log.i("FeedDetailDialog", "saveObservable call onSuccess");
		} catch (Exception e) {
			subscriber.onError(e);
		}
	}

}
