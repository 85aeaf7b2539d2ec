/*
 * Refreshes subscribed feeds stored in `PodcastProvider`. It selects feed rows with a where
 * clause, parses each remote feed through `FeedParser` and `FeedItemIterator`, and saves new items
 * with `FeedManager`. It then writes title, image, guid and counters back to the feed row and
 * collects new episode titles in one `UpdateNotifier`. After the feeds are updated, feed images
 * and episode covers still marked as not downloaded are fetched, so images recorded during the
 * refresh are included. The public entry points differ in which feeds they select, whether they
 * check network and battery preferences, and what they record or start afterwards.
 */
package com.galredor.podcast.feed;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v7.FeedLoadException;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.download.DownloadService;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class FeedRefresher {
	private final Context context;
	/**
	 * Read by `updateFeedFromCursor`. `image_downloaded`, `image_updated` and `item_desc` go
	 * through `getColumnIndexOrThrow`, so dropping them from this list makes every feed update
	 * fail.
	 */
	private static final String[] FEED_COLUMNS = new String[] { 
		"_id",
		"url",
		"last_guid",
		"image_url",
		"total_num", 
		"unread_num", 
		"waiting_download_num", 
		"image_downloaded", 
        "image_updated",
		"notify",
		"item_desc"
	};

	private static final String[] IMAGE_COLUMNS = new String[] {
		"_id",
		"image_url",
		"url",
	};
    /**
     * Queried from `feedItemUri`, not `feedUri`, so these are episode rows with their owning
     * feed's url.
     */
    private static final String[] COVER_COLUMNS = new String[] {
            "_id",
            "image",
            "feed_url",
            "url",
    };
    /**
     * Accumulate across every refresh made by one instance. `updatedCount` counts feeds whose
     * image was already downloaded or just changed, and `lastImageCount` is overwritten per feed,
     * so it holds the last feed's value.
     */
    private int updatedCount = 0;
    private int feedsWithNewItems = 0;
    private int lastImageCount = 0;
    public FeedRefresher(final Context context) {
		this.context = context;
	}

	/**
	 * Manual refresh of every non-deleted, non-local feed, with no network check. It downloads
	 * episode covers but not feed images, then starts `DownloadService` to fetch the queued
	 * episodes.
	 */
	public void refreshAll() throws FeedLoadException {
		// refresh all feeds
		refreshFeedsWhere("deleted = 0 and is_local = 0 ");
        markUpdated(true);
        FeedManager fm = new FeedManager(context);
        downloadMissingCovers(fm);
        Intent intent = new Intent();
        intent.setClass(context, DownloadService.class);
        context.startService(intent);
	}
    private void markUpdated(boolean manually) {
        Prefs prefs = PodcastApplication.getPreferences(context);
        Time timeNow = new Time();
        timeNow.setToNow();
        // The time is stored in milliseconds together with whether the update was manual. The
        // static `feedsUpdated` flag tells other parts of the app that feed data changed.
        prefs.edit().putLong("last_update_time", timeNow.toMillis(true)).putBoolean("is_last_update_manually", manually).apply();
        PodcastApplication.feedsUpdated = true;
    }
	/**
	 * Refreshes one feed by id without filtering on `is_local` and without recording an update
	 * time.
	 */
	public void refreshFeed(int feedId) {
		refreshFeedsWhere("deleted = 0 and _id = " + feedId);
        downloadMissingImages();
        FeedManager fm = new FeedManager(context);
        downloadMissingCovers(fm);
	}

	private void refreshFeedsWhere(String where) {
		
		// need to close cursor later
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(PodcastProvider.feedUri, FEED_COLUMNS,
                    where, null, "last_update desc ");
			if(cursor != null) {
				refreshFeeds(cursor);
			}
		} finally {
			if(cursor != null) cursor.close();
		}
	}
    /**
     * Automatic refresh: it does nothing while the network or battery preferences block downloads,
     * and records the auto start time only when the refresh actually runs.
     */
    public void refreshIfAllowed() throws FeedLoadException {
        if(isRefreshBlocked()) {
            Log.i("FeedRefresher", "refreshBlocked");
        } else {
        	Prefs prefs = PodcastApplication.getPreferences(context);
            // set last automatic download time
            Time timeNow = new Time();
            timeNow.setToNow();
            long timeNowMillis = timeNow.toMillis(true);
            prefs.edit().putLong("download_last_auto_start_time", timeNowMillis).apply();

            refreshStale();
        }
	}
    /**
     * Skips the network and battery check. The empty update to `feedRefreshCountUri` only signals
     * the provider, and its effect depends on the provider.
     */
    public void forceRefresh() throws FeedLoadException {
    	 refreshStale();
         final ContentValues cv = new ContentValues();
         context.getContentResolver().update(PodcastProvider.feedRefreshCountUri, cv,
                 null, null);
    }
	private void refreshStale() {
		// need to close cursor later
		Cursor cursor = null;
		try
		{
			Time timeNow = new Time();
			timeNow.setToNow();
			long timeNowMillis = timeNow.toMillis(true);
			// Get feeds that need a refresh, that were never synced and haven't updated in over a day,
			// or that haven't updated in over three days
			String lastUpdateLimit1 = "" + (timeNowMillis - DateUtils.DAY_IN_MILLIS);
			String lastUpdateLimit2 = "" + (timeNowMillis - 3 * DateUtils.DAY_IN_MILLIS);
            cursor = context.getContentResolver().query(PodcastProvider.feedUri, FEED_COLUMNS, "deleted = 0 and is_local = 0 and ( need_refresh = ? or ( sync_1 is null and last_update < ? ) or (last_update < ? ) )", new String[]{ 
					"1", lastUpdateLimit1, lastUpdateLimit2 }, null);
			Log.i("FeedRefresher", "refreshFeed lastUpdateLimit1:" + lastUpdateLimit1 + " lastUpdateLimit2:" + lastUpdateLimit2 + " now:" + timeNowMillis);
			if(cursor != null) {
				refreshFeeds(cursor);
			}
		} finally {
			if(cursor != null) cursor.close();
			Log.i("FeedRefresher", "refreshFeed finish");
		}
        // Runs only after the query and refresh return normally, so an exception thrown by the
        // query skips the update mark and both image downloads.
        markUpdated(false);
        downloadMissingImages();
        FeedManager fm = new FeedManager(context);
        downloadMissingCovers(fm);
	
	}

	private boolean isRefreshBlocked() {
        // 有网络 && 等待wifi连接打开时在一个免费的WiFi网络 && 指定只有存储充值充电时再下载并且充电情况下
        boolean downloadAllowed = AppUtils.isNetworkAvailable(context)
        && 
        (
        		 !PodcastApplication.getPreferences(context).getBoolean("download_wifi_only", true)
        		|| AppUtils.isOnWifi(context)
        )
        && (
				!PodcastApplication.getPreferences(context).getBoolean("download_charging_only", true)
				|| AppUtils.isBatteryCharging(context)
		);



        // 当非漫游情况下运行
		if(!PodcastApplication.getPreferences(context).getBoolean("download_roaming", false)) {
	        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        // when data SIM is disconnected getActiveNetworkInfo returns null
	        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
	        // When roaming is not allowed, having no active network also blocks, not only an
	        // active roaming one.
	        downloadAllowed = downloadAllowed && (activeNetwork != null ? !activeNetwork.isRoaming() : false);
		}
		return !downloadAllowed;
	}

	private void refreshFeeds(Cursor cursor) {
		UpdateNotifier updateNotifier = new UpdateNotifier(context);
		Log.i("FeedRefresher", "refresh count:" + cursor.getCount());
		// Each feed is updated on its own. A failure is logged with the feed id and url, and the
		// loop moves on to the next feed.
		while(cursor.moveToNext())
		{
			final int feedId = cursor.getInt(cursor.getColumnIndex("_id"));
			String feedUrl = cursor.getString(cursor
					.getColumnIndex("url"));
			Log.i("FeedRefresher", "refresh start:" + feedUrl);
			try
			{
				updateFeedFromCursor(cursor, updateNotifier);

			} catch(org.xmlpull.v1.XmlPullParserException exception) {
				try
				{
					throw new FeedLoadException("feed parse exception feedId:" + feedId + "url:" + feedUrl, exception);
				}catch(Exception e) {
					e.printStackTrace();
					Log.e("FeedRefresher", "updateFeed " + feedId + " excpetion");
				}			
			} catch(Exception exception) {
				try
				{
					throw new FeedLoadException("feedId:" + feedId + "url:" + feedUrl, exception);
				}catch(Exception e) {
					e.printStackTrace();
					Log.e("FeedRefresher", "updateFeed " + feedId + " excpetion");
				}
			} finally {
				Log.i("FeedRefresher", "refresh end" + feedId);
			}
		}
		Log.i("FeedRefresher", "refresh end");
		//允许通知
		boolean isNotifyEnabled = PodcastApplication.getPreferences(context).getBoolean("is_notify_enabled", true);
		// One notification covers all feeds in this pass. `hasUpdates` is true only if some feed
		// with `notify` set had new items.
		if ((updateNotifier.hasUpdates()) && isNotifyEnabled) {
			showNotification(updateNotifier);
		}
	}

	private void showNotification(UpdateNotifier updateNotifier) {
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Set the notification data
        final NotificationCompat.InboxStyle inboxStyle = new  NotificationCompat.InboxStyle();
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
		updateNotifier.fillInboxStyle(inboxStyle);
		updateNotifier.buildNotification(notification);
		notification.setStyle(inboxStyle);
		// The fixed id 3 makes each refresh replace the previous update notification instead of
		// adding another.
		notificationManager.notify(3, notification.build());
	}

    private void updateFeedFromCursor(Cursor cursor, UpdateNotifier updateNotifier) throws OperationApplicationException,
            RemoteException, IOException, org.xmlpull.v1.XmlPullParserException {
        Time timeNow = new Time();
        timeNow.setToNow();
        final int feedId = cursor.getInt(cursor.getColumnIndex("_id"));
        String feedUrl = cursor.getString(cursor
                .getColumnIndex("url"));
        String lastGuid = cursor.getString(cursor
                .getColumnIndex("last_guid"));
        // `item_desc` = 1 marks a newest-first feed. It becomes `stopAtLastGuid` for the iterator
        // below.
        boolean newestFirst = cursor.getInt(cursor.getColumnIndexOrThrow("item_desc")) == 1;
        String imageUrl = cursor.getString(cursor
                .getColumnIndex("image_url"));
        boolean imageDownloaded = cursor.getInt(cursor.getColumnIndexOrThrow("image_downloaded")) == 1;
        boolean imageUpdated = cursor.getInt(cursor.getColumnIndexOrThrow("image_updated")) == 1;
        boolean notify = cursor.getInt(cursor.getColumnIndex("notify")) == 1;
        // The current time is handed to the parser along with the url. The parser is closed in the
        // finally block below whether parsing succeeds or fails.
        final FeedParser feedReader = new FeedParser(timeNow.toMillis(true), feedUrl);
        try {
            Feed feed = feedReader.parseFeed();
            ContentValues values = new ContentValues();
            ContentValues countValues = new ContentValues();
            values.put("subtitle", feed.getTitle());
            values.put("title", feed.getTitle());
            values.put("link", feed.getLink());
            values.put("last_update", feed.getLastUpdateTime());
            // Clearing `need_refresh` here, and writing `values` unconditionally at the end, means
            // a successful parse with no new items still records the new `last_update`.
            values.put("need_refresh", 0);
            Log.i("FeedRefresher", "updateFeed " + feedId + " " + feedUrl + " " + feed.getTitle());
			/* 更新 Feed 图片 */
            if (feed.getImageUrl() != null && (imageUrl == null || !imageUrl.equals(feed.getImageUrl()))) {
                values.put("image_url", feed.getImageUrl());
                values.put("image_updated", true);
                values.put("dirty", 1);
                values.put("image_fail", 0);
                imageUpdated = true;
                Log.i("FeedRefresher", "feed:" + feed.getFeedId() + " need update image");
            }
            if(imageDownloaded || imageUpdated) {
                updatedCount += 1;
            }

            // The stored item_desc flag is passed as stopAtLastGuid: a newest-first feed can stop at
            // the last seen guid.
            FeedItemIterator feedIter = feedReader.tagIterator(lastGuid, newestFirst);


            FeedManager feedManager = new FeedManager(context);
            // `saveFeedItems` drains the iterator. Its result gives the count, titles and newest
            // guid of the items it stored.
            FeedItemsResult result = feedManager.saveFeedItems(feedIter, feedId);
            lastImageCount = result.imageCount;
			/* 比较得到下载 feeditems number */
            if (result.itemCount > 0)
            {

				/* 更新 feed lastGuid */
                values.put("last_guid", result.lastGuid);
                values.put("item_desc", result.newestFirst);
                values.put("dirty", 1);
                // The `add_` keys are sent to `feedUpdateCountUri`, so they are added to the
                // stored totals rather than replacing them.
                countValues.put("add_waiting_download_num", result.itemCount);
                countValues.put("add_total_num", result.itemCount);
                feedsWithNewItems++;
                // Only feeds whose own `notify` flag is 1 contribute episode titles to the
                // notification.
                if (notify) {
                    updateNotifier.addFeed(feed.getTitle(), feedUrl, result.titles);
                }
                Log.i("FeedRefresher", "feed:" + feedId + " result.feedItemCount:" + result.itemCount + " lastGuid:" + lastGuid + " new lastguid:" + result.lastGuid);

            } else {
                Log.i("FeedRefresher", "feed:" + feedId + " feeditem up to date:" + lastGuid);
            }
            final ContentResolver cr = context.getContentResolver();

            if (countValues.size() > 0) {
                Uri feedUpdateCountUri = ContentUris.withAppendedId(PodcastProvider.feedUpdateCountUri, feedId);
                cr.update(feedUpdateCountUri, countValues, null, null);
            }
            Uri feedUri = ContentUris.withAppendedId(PodcastProvider.feedSilentUri, feedId);
            // `feedSilentUri` is used for the metadata write. The count update above goes through
            // its own uri first.
            cr.update(feedUri, values, null, null);

        } finally {
            feedReader.close();
        }
    }

	/* 下载 Feed 图片 */
    public ArrayList downloadMissingImages() {
        ArrayList localFeedUrls = new ArrayList();
		// 获取有图片和未下载图片列表
        // need to close cursor later
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PodcastProvider.feedUri, IMAGE_COLUMNS, 
            		"image_url is not null and image_updated = 1  or ( image_downloaded = 0  and image_fail < 6 )", null, null);
            while (cursor != null && cursor.moveToNext()) {
                int feedId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
                String feedUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                if (imageUrl != null) {
                    new FeedManager(context).downloadFeedImage(feedId, imageUrl, feedUrl);
                    localFeedUrls.add(feedUrl);
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return localFeedUrls;
    }

    /**
     * Fetches episode covers that are not downloaded and have failed fewer than 6 times. Each is
     * saved to the file `getDefaultFeedItemFolder` gives for the feed and episode url.
     */
    public void downloadMissingCovers(FeedManager fm) {
        ArrayList localFeedUrls = new ArrayList();
        // need to close cursor later
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(PodcastProvider.feedItemUri, COVER_COLUMNS,
                    "image is not null and ( image_downloaded = 0  and image_fail < 6 )", null, null);
            while (cursor != null && cursor.moveToNext()) {
                int feedItemId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String imageUrl = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                String feedUrl = cursor.getString(cursor.getColumnIndexOrThrow("feed_url"));
                String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                File coverFile = fm.getDefaultFeedItemFolder(feedUrl, url);
                // The `image` column can still be null, since SQL `image is not null` and the
                // cursor value are checked separately. This keeps a null url away from the
                // download.
                if (imageUrl != null && fm.downloadFeedItemImage(feedItemId, imageUrl, coverFile)) {
                    localFeedUrls.add(feedUrl);
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }
    }
}
