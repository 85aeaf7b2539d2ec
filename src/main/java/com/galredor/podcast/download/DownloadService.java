/*
 * Refreshes feeds and then starts pending episode downloads. Each intent is handled on the
 * IntentService worker thread. An intent whose action is force_update calls
 * FeedRefresher.forceRefresh; any other intent, including null, calls refreshIfAllowed.
 * requestDownloads always follows. Refresh and download failures are caught and logged, so the
 * download step and the final provider update still run after an error.
 */
package com.galredor.podcast.download;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.FeedLoadException;
import android.util.Log;

import com.galredor.podcast.PodcastLogger;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.feed.FeedRefresher;

public class DownloadService extends IntentService {
    /**
     * Intent action that selects forceRefresh instead of refreshIfAllowed; the field is public and
     * not final.
     */
    public static String forceUpdateAction = "force_update";
    private PodcastLogger logger;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The logger is created for each intent because the helpers below use it and the
        // constructor does not set it.
        logger = new PodcastLogger(this);
        if (intent != null && forceUpdateAction.equals(intent.getAction())) {
            Log.i("DownloadService", "force update");
            forceUpdateFeeds();
        }
        else {
            updateFeeds();
        }
        requestDownloads();
        Log.i("DownloadService", "onHandleIntent :" + hashCode());
    }

    private void forceUpdateFeeds() {
        FeedRefresher refresher = new FeedRefresher(this);
        try {
            refresher.forceRefresh();
        }
        catch (FeedLoadException e) {
            e.printStackTrace();
            logger.error("DownloadService", "update feed exception", e);
        }
    }

    private void updateFeeds() {
        logger.debug("DownloadService", "update feed start");
        FeedRefresher refresher = new FeedRefresher(this);
        try {
            refresher.refreshIfAllowed();
        }
        catch (FeedLoadException e) {
            e.printStackTrace();
            logger.error("DownloadService", "update feed exception", e);
        }
        logger.debug("DownloadService", "update feed end");
    }

    private void requestDownloads() {
        logger.debug("DownloadService", "requestDownload start");

        try {
            PodcastDownloader downloader = new PodcastDownloader(this);
            downloader.requestDownload();
        }
        catch (Exception e) {
            logger.error("DownloadService", "requestDownload exception", e);
        }
        logger.debug("DownloadService", "requestDownload end");

        // The empty update to feedRefreshCountUri runs whether or not requestDownload threw, since
        // the catch above swallows any Exception.
        ContentValues values = new ContentValues();
        getContentResolver().update(PodcastProvider.feedRefreshCountUri, values, null, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("DownloadService", "DownloadService onDestroy :" + hashCode());
    }
}
