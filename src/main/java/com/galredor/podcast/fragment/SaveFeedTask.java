package com.galredor.podcast.fragment;

import android.content.Context;
import android.support.v7.bdo;
import android.support.v7.bdp;
import android.util.Log;

import com.galredor.podcast.feed.FeedManager;

/**
 * Saves the previewed feed with its episodes and reports success with a null value or the
 * exception.
 */
class SaveFeedTask implements bdo {

	final FeedDetailDialog dialog;
	final Context context;
	
	SaveFeedTask(FeedDetailDialog dialog, Context context) {
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public void a(Object subscriber) {
		save((bdp) subscriber);
	}
	
	public void save(bdp subscriber) {
		try {
			FeedManager feedManager = new FeedManager(context);

			// Last sync starts at the feed's update time; new feeds download on Wi-Fi only, using
			// the default policy.
			dialog.feed.setLastSyncTime(dialog.feed.getLastUpdateTime());
			dialog.feed.setWifiOnly(true);
			dialog.feed.setDownloadPolicy(feedManager.getDefaultDownloadPolicy());

			feedManager.addFeed(dialog.feed,
					dialog.feeds.listIterator());

			subscriber.a((Object) null);
			Log.i("FeedDetailDialog", "saveObservable call onSuccess");
		} catch (Exception e) {
			subscriber.a(e);
		}
	}

}
