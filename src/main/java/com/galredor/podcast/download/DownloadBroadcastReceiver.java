/*
 * Handles the system's download-complete broadcast for one download id and turns it into provider
 * updates, a file move and a local result broadcast. onReceive records the context and id, builds
 * a PodcastDownloader, then hands itself to DownloadResultTask. That task calls loadFeedItem,
 * handleDownloadResult and the follow-up steps here on a background thread. It then calls
 * notifyDownloadResult on the main thread, which sends a local DOWNLOAD_COMPLETE broadcast. The
 * context, downloadId and downloader fields are set in onReceive and must be in place before the
 * task reads them.
 */
package com.galredor.podcast.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastLogger;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.StorageUtils;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.FeedManager;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;

import java.io.File;
import java.io.IOException;

public class DownloadBroadcastReceiver extends BroadcastReceiver {
    /**
     * System download id of the finished download, read by DownloadResultTask; 0 when the intent
     * carries no EXTRA_DOWNLOAD_ID.
     */
    long downloadId;
    Context context;
    private PodcastLogger logger;
    private PodcastDownloader downloader;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The fields are assigned before the task starts because DownloadResultTask reads context
        // and downloadId from this instance off the main thread.
        this.context = context;
        logger = new PodcastLogger(context);
        downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        downloader = new PodcastDownloader(this.context);

        Log.i("DownloadBroadcast", "onReceive mDownloadId :" + downloadId);
        // The work runs in an AsyncTask so the provider queries and file move stay off the main
        // thread that onReceive runs on.
        new DownloadResultTask(this).execute();
    }

    void notifyDownloadResult(boolean downloadSucceed) {
        sendDownloadCompleteBroadcast(context, downloadId, downloadSucceed);
    }

    /**
     * Listeners get the download id under the extra key mDownloadId and the outcome under
     * downloadSucceed; LocalBroadcastManager keeps the broadcast inside the app.
     */
    public static void sendDownloadCompleteBroadcast(Context context, long downloadId, boolean downloadSucceed) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("com.galredor.podo2.broadcast.DOWNLOAD_COMPLETE");
        intent.putExtra("mDownloadId", downloadId);
        intent.putExtra("downloadSucceed", downloadSucceed);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Returns true only when DownloadManager reports STATUS_SUCCESSFUL with a local file and the
     * provider updates at least one row for this download id. A missing status row, a null local
     * filename or any other status leaves the database untouched and returns false.
     */
    boolean handleDownloadResult(FeedItem feedItem) {
        boolean downloadSuccessful = false;
        ContentValues cv = new ContentValues();
        DownloadStatus status = downloader.queryDownloadStatus(downloadId);

        if (status == null) {
            logger.info("DownloadBroadcast", "download id not found:" + feedItem.getTitle() + " " + downloadId);
        }
        else {
            if (status.localFilename == null) {
                Crashlytics.log("result filename is null " + status.status + " " + feedItem.getUrl());
            }
            else if (DownloadManager.STATUS_SUCCESSFUL == status.status) {
                // The DownloadItem exists only to compute the target path. getDownloadFile needs
                // just feedUrl and url, and loadFeedItem fills only feed id, feed url, item id,
                // title and url, so the other copied fields keep FeedItem's defaults.
                DownloadItem item = new DownloadItem();
                item.url = feedItem.getUrl();
                item.feedLink = feedItem.getLink();
                item.feedUrl = feedItem.getFeedUrl();
                item.feedItemId = feedItem.getItemId();
                item.feedId = feedItem.getFeedId();
                item.length = feedItem.getFileSize();
                item.title = feedItem.getTitle();
                item.feedTitle = feedItem.getFeedTitle();

                String resultFileName = status.localFilename;

                File targetFile = item.getDownloadFile(context);
                Log.i("DownloadBroadcast", "target File:" + targetFile.getAbsolutePath());
                Log.i("DownloadBroadcast", "download Path:" + status.localFilename);

                // The request's destination comes from DownloadItem.getDownloadDir, while the
                // target here comes from getDownloadFile, and the two use different FeedManager
                // folder lookups; when the paths differ the file is moved. If the move throws,
                // resultFileName keeps the path DownloadManager reported.
                if (!targetFile.getAbsolutePath().equals(status.localFilename)) {
                    try {
                        StorageUtils.moveFile(new File(status.localFilename), targetFile);
                        resultFileName = targetFile.getAbsolutePath();
                    }
                    catch (IOException e) {
                        Crashlytics.logException(e);
                        logger.error("DownloadBroadcast", "move downloaded feedItem failed:" +
                                status.localFilename + " " +
                                targetFile.getAbsolutePath(), e);
                    }

                }

                cv.put("file_name", resultFileName);
                // The stored length is DownloadManager's total byte count, not the size the feed
                // declared.
                cv.put("length", status.totalSize);
                cv.put("downloaded", 1);
                cv.put("download_fail", 0);

                logger.info("DownloadBroadcast", "FeedItem " + feedItem.getTitle() + " download successful " + downloadId);
                // download_id is cleared in the same update that finds the row by that id.
                cv.putNull("download_id");

                int updateCount = context.getContentResolver().update(
                        ContentUris.withAppendedId(PodcastProvider.feedItemDownloadIdUri, downloadId), cv,
                        null, null);
                Log.i("DownloadBroadcast", "download  update row :" + updateCount);

                // Success depends on the provider matching a row: if no row holds this download
                // id, the file may already have been moved but the result is still false.
                downloadSuccessful = updateCount > 0;
            }
            else {
                logger.info("DownloadBroadcast", "FeedItem " + feedItem.getTitle()
                        + " download failed " + downloadId);
            }
        }
        return downloadSuccessful;
    }

    /**
     * Lets the downloader fill free slots after this download ends;
     * PodcastDownloader.requestDownload still runs all of its blocking checks.
     */
    final void requestNextDownload() {
        downloader.requestDownload();
    }

    /**
     * Sends 1 for add_unread_num, -1 for add_waiting_download_num and 0 for add_total_num on the
     * per-feed count URI; PodcastProvider decides how those values change the feed row.
     */
    public static void updateFeedCounts(Context context, long feedId) {
        ContentValues cv = new ContentValues();

        cv.put("add_unread_num", 1);
        cv.put("add_waiting_download_num", -1);
        cv.put("add_total_num", 0);

        context.getContentResolver().update(
                ContentUris.withAppendedId(PodcastProvider.feedUpdateCountUri, feedId),
                cv, null, null);
    }

    /**
     * The update carries no values, so the item id appended to feedItemDownloadFailUri is its only
     * input. PodcastDownloader makes the same call when DownloadManager reports STATUS_FAILED.
     */
    public static void resetDownloadState(Context context, int feedItemId) {
        ContentValues cv = new ContentValues();
        context.getContentResolver().update(
                ContentUris.withAppendedId(PodcastProvider.feedItemDownloadFailUri, feedItemId), cv,
                null, null);
    }

    /**
     * Looks up the feed item whose row holds downloadId and returns it with only feed id, feed
     * url, item id, title and url set. Returns null when the query yields no cursor or no row.
     * Only the first row is read, and the finally block closes the cursor on every path.
     */
    final FeedItem loadFeedItem() {
        String[] projection = new String[]{"feed_id",
                "feed_url", "_id",
                "title",
                "url"};

        Cursor c = null;
        try {
            c = context.getContentResolver().query(
                    ContentUris.withAppendedId(PodcastProvider.feedItemDownloadIdUri, downloadId),
                    projection, null, null, null);
            if (c == null) {
                return null;
            }

            if (c.moveToNext()) {
                FeedItem feedItem = new FeedItem();
                // getColumnIndexOrThrow throws IllegalArgumentException if a projected column is
                // missing from the cursor.
                feedItem.setFeedId(c.getInt(c
                        .getColumnIndexOrThrow("feed_id")));
                feedItem.setFeedUrl(c.getString(c
                        .getColumnIndexOrThrow("feed_url")));
                feedItem.setItemId(c.getInt(c
                        .getColumnIndexOrThrow("_id")));
                feedItem.setTitle(c.getString(c
                        .getColumnIndexOrThrow("title")));
                feedItem.setUrl(c.getString(c
                        .getColumnIndexOrThrow("url")));

                return feedItem;
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }

        return null;
    }

    /**
     * Runs only when storage_auto_delete is on. It matches downloaded items with play_status = 1,
     * skips starred ones when storage_keep_starred is on (default true), and keeps the
     * storageKeepNum most recently played.
     */
    final void removeOldFeedItems() {
        Prefs prefs = PodcastApplication.getPreferences(context);
        if (prefs.getBoolean("storage_auto_delete", false)) {
            Log.i("DownloadBroadcast", "removeOldFeedItem");

            boolean storageKeepStarred = prefs.getBoolean("storage_keep_starred", true);
            int storageKeepNum = 50;
            // An unparseable storage_keep_num leaves the default of 50.
            try {
                storageKeepNum = Integer.parseInt(prefs.getString("storage_keep_num", "50"));
            }
            catch (NumberFormatException e) {
            }

            String selection = "downloaded = 1 and play_status = 1";
            if (storageKeepStarred) {
                selection = selection + " and starred = 0 ";
            }

            // The order string also carries the row window: ordered by last_play descending,
            // "limit -1 offset 50" skips the 50 most recently played matches and passes all the
            // rest to FeedManager.removeOldFeedItems.
            String orderBy = "last_play desc limit -1 offset "
                    + storageKeepNum;

            FeedManager storage = new FeedManager(context);
            storage.removeOldFeedItems(selection, null, orderBy);
        }
    }

    /**
     * Sends an event with category download_feed and the given action through the APP_TRACKER; the
     * cast requires the application object to be a PodcastApplication.
     */
    void trackDownloadEvent(String action) {
        PodcastApplication app = (PodcastApplication) context.getApplicationContext();
        app.getTracker(TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder().setCategory("download_feed").setAction(action)
                .build());
    }
}
