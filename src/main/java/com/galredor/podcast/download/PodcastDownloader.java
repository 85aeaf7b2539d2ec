/*
 * Decides when episodes may be downloaded and hands them to Android's DownloadManager.
 * requestDownload first runs isDownloadBlocked, whose storage, network, preference, charging and
 * concurrency checks end with countActiveDownloads. It then loads up to downloadLimit pending rows
 * with loadPendingItems and passes each one to enqueueDownload. enqueueDownload either accepts an
 * existing file of the expected size, or starts a system download and saves its id and start time
 * on the row, which drops the row from later pending queries. queryDownloadStatus reads one
 * DownloadManager row and is also used by DownloadBroadcastReceiver.
 */
package com.galredor.podcast.download;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v7.DownloadEnqueueException;
import android.support.v7.FolderCreateException;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastLogger;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.feed.FeedManager;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PodcastDownloader {
    private Context context;
    private PodcastLogger logger;
    private FeedManager storage;
    /**
     * Maximum number of downloads counted as active before requestDownload stops. It is read from
     * max_download and falls back to 2 when that preference is empty or not an integer, so "abc"
     * gives 2.
     */
    private int downloadLimit;

    public PodcastDownloader(Context context) {
        this.context = context;
        logger = new PodcastLogger(context);
        if (!TextUtils.isEmpty(PodcastApplication.getPreferences(context).getString("max_download", "2"))) {
            try {
                downloadLimit = Integer.parseInt(PodcastApplication.getPreferences(context).getString(
                        "max_download", "2"));
            }
            catch (NumberFormatException e) {
                downloadLimit = 2;
            }
        }
        else {
            downloadLimit = 2;
        }
    }

    /**
     * Returns -2 when a matching file already exists and the row was marked downloaded; otherwise
     * returns the DownloadManager id of the new download. A folder creation failure or an enqueue
     * failure surfaces as the declared exception, and after an enqueue failure no id is saved.
     */
    public long enqueueDownload(DownloadItem item) throws FolderCreateException, DownloadEnqueueException {
        long downloadId;
        if (isAlreadyDownloaded(item)) {
            downloadId = -2;
        }
        else {
            downloadId = startSystemDownload(item);
            saveDownloadId(item.feedItemId, downloadId);
        }
        return downloadId;
    }

    /**
     * Removes the download from DownloadManager first, then clears download_id only on a row that
     * still holds this id. Returns true if a row changed. download_time is left as it is, so the
     * row stays out of loadPendingItems' query.
     */
    public boolean cancelDownload(long feedItemId, long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.remove(downloadId);
        ContentValues cv = new ContentValues();
        cv.putNull("download_id");

        String[] selectionArgs = new String[1];
        selectionArgs[0] = downloadId + "";

        int updateCount = context.getContentResolver().update(
                ContentUris.withAppendedId(PodcastProvider.feedItemUri, feedItemId),
                cv, "download_id = ? ",
                selectionArgs);

        boolean cancelSuccess = updateCount > 0;

        Log.i("PodcastDownloader", "cancelDownload:" + feedItemId + " downloadId:" +
                downloadId + " updated" + updateCount);

        return cancelSuccess;
    }

    /**
     * Makes sure the feed folder exists, then reports whether a file of the expected size is
     * already there. Returns true only when the file length equals item.length and the provider
     * marks the row downloaded. A file of another size is deleted so a fresh download can write
     * there.
     */
    private boolean isAlreadyDownloaded(DownloadItem item) throws FolderCreateException {
        storage = new FeedManager(context);
        File folder = storage.getFolderForName(item.feedUrl);

        Log.i("PodcastDownloader", "downloadPodcast" + folder.getAbsolutePath());

        // On KitKat and later, a failed mkdirs is retried after getExternalFilesDirs(null), whose
        // result is discarded. Below KitKat a failure is not retried and the method goes on with
        // the missing folder.
        if (!folder.exists() && !folder.mkdirs()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                context.getExternalFilesDirs(null);
                if (folder.mkdirs()) {
                    Log.i("PodcastDownloader", "mkdir again works");
                }
                else {
                    // just change folder name and recreate
                    Prefs prefs = PodcastApplication
                            .getPreferences(context);
                    String folderName = prefs.getString("storage_folder_name", "no");
                    // Only the value /PodcastO2/ is switched to the app-specific path; any other
                    // folder name is kept, and the lookup and mkdirs below run either way.
                    if ("/PodcastO2/".equals(folderName)) {
                        prefs.edit()
                                .putString("storage_folder_name", "/Android/data/com.galredor.podcast/").apply();
                    }
                    // A new FeedManager resolves the folder again after the preference change.
                    folder = new FeedManager(context).getFolderForName(item.feedUrl);
                    if (!folder.mkdirs()) {
                        Log.i("PodcastDownloader", "mkdir failed" + "mounted:" +
                                AppUtils.isStorageMounted(folder) + storage.getStorageFolder().getAbsolutePath() +
                                " exists:" + storage.getStorageFolder().exists() +
                                " create dir:" + folder.getAbsolutePath());
                        // Thrown once every retry has failed; the message carries the mount state,
                        // the storage root and the target folder.
                        throw new FolderCreateException("mounted:" +
                                AppUtils.isStorageMounted(folder) + storage.getStorageFolder().getAbsolutePath() +
                                " exists:" + storage.getStorageFolder().exists() +
                                " create dir:" + folder.getAbsolutePath());
                    }
                }
            }
        }
        File targetFile = new File(folder, item.buildFileName());
        if (targetFile.exists()) {
            if (targetFile.length() == item.length) {
                ContentValues values = new ContentValues();
                values.put("file_name", targetFile.getAbsolutePath());
                values.put("downloaded", 1);
                int update = context.getContentResolver().update(
                        ContentUris.withAppendedId(PodcastProvider.feedItemUri, item.feedItemId),
                        values, null, null);
                // A size match with no row updated returns false, so the item is downloaded again
                // even though the file was kept.
                if (update > 0) {
                    return true;
                }
            }
            else {
                Log.w("PodcastDownloader", "file exists, not the same size, file:" +
                        targetFile.length() + " expected:" + item.length);
                targetFile.delete();
            }

        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private long startSystemDownload(DownloadItem item) throws DownloadEnqueueException {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Log.i("PodcastDownloader", "downloadPodcast feedItemUrl" + item.url);

        String normalizeUrl = AppUtils.normalizeUrl(item.url);
        Uri uri = Uri.parse(normalizeUrl);
        boolean downloadWifiOnly = PodcastApplication.getPreferences(context).getBoolean(
                "download_wifi_only", true);

        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(item.title)
                .setDescription(item.feedTitle)
                .setAllowedOverRoaming(false)
                .setVisibleInDownloadsUi(false)
                .setDestinationUri(Uri.fromFile(item.getDownloadDir(context)));
        if (downloadWifiOnly) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            request.setAllowedOverMetered(true);
        }

        long downloadId = -1;
        try {
            downloadId = dm.enqueue(request);
        }
        catch (Exception e) {
            DownloadEnqueueException wrapped = new DownloadEnqueueException(item.url + e.getMessage(), e);
            Crashlytics.logException(wrapped);
            Log.i("PodcastDownloader", "download exception:" + wrapped);
            throw wrapped;
        }
        Log.i("PodcastDownloader", "download enqueue downloadId:" + downloadId);
        return downloadId;
    }

    /**
     * Stores the download id and the start time in milliseconds on the item row. The non-null
     * download_time keeps the row out of loadPendingItems and starts the one-hour window in
     * isStillDownloading.
     */
    private void saveDownloadId(int feedItemId, long downloadId) {
        Time now = new Time();
        now.setToNow();

        ContentValues cv = new ContentValues();
        cv.put("download_id", downloadId);
        cv.put("download_time", now.toMillis(true));

        int rows = context.getContentResolver().update(
                ContentUris.withAppendedId(PodcastProvider.feedItemIdUri, feedItemId),
                cv, null, null);
        Log.i(
                "PodcastDownloader",
                "saveFeedItemDownloadId:" + feedItemId + " downloadId:" + downloadId + " updated" +
                        rows);
    }

    /**
     * Does nothing when isDownloadBlocked is true; otherwise it enqueues every pending item in
     * pub_date order. A folder or enqueue failure on one item is logged to Crashlytics and the
     * loop moves on to the next item. The batch holds downloadLimit items, not the slots left:
     * with a limit of 2 and one active download, up to two more may be enqueued.
     */
    public void requestDownload() {
        Log.i("PodcastDownloader", "requestDownload");
        if (isDownloadBlocked()) {
            logger.info("PodcastDownloader", "download blocked");
            return;
        }

        ArrayList<DownloadItem> items = loadPendingItems();

        Log.i("PodcastDownloader", items.size() + "wait for download");

        for (DownloadItem pendingItem : items) {
            try {
                enqueueDownload(pendingItem);
            }
            catch (FolderCreateException | DownloadEnqueueException e) {
                Crashlytics.logException(e);
            }
        }
    }

    /**
     * Selects items with no download_time and a pub_date at or after feed_auto_download_start,
     * where feed_auto_download = 1, feed_is_local = 0 and feed_deleted = 0. Rows come oldest
     * first, capped at downloadLimit by the limit in the order string.
     */
    private ArrayList<DownloadItem> loadPendingItems() {
        PodcastApplication.getPreferences(this.context).getLong(
                "download_last_auto_start_time", 0);

        // items that are required but not downloaded
        ArrayList<DownloadItem> queueItems = new ArrayList<DownloadItem>();
        Cursor cursor = context.getContentResolver().query(
                PodcastProvider.feedItemUri,
                PodcastProvider.feedDetailColumns,
                "download_time is null  and " +
                        "pub_date >= feed_auto_download_start and feed_auto_download = 1 and feed_is_local = 0  and " +
                        "feed_deleted = 0 ",
                null, "pub_date limit " + downloadLimit);

        while (cursor != null && cursor.moveToNext()) {
            DownloadItem item = new DownloadItem();
            item.url = cursor.getString(cursor
                    .getColumnIndexOrThrow("url"));
            item.feedLink = cursor.getString(cursor
                    .getColumnIndexOrThrow("feed_link"));
            item.feedUrl = cursor.getString(cursor
                    .getColumnIndexOrThrow("feed_url"));
            item.feedItemId = cursor.getInt(cursor
                    .getColumnIndexOrThrow("_id"));
            item.title = cursor.getString(cursor
                    .getColumnIndexOrThrow("title"));
            item.feedTitle = cursor.getString(cursor
                    .getColumnIndexOrThrow("feed_title"));
            item.length = cursor.getLong(cursor
                    .getColumnIndexOrThrow("length"));
            queueItems.add(item);
        }
        cursor.close();
        return queueItems;
    }

    /**
     * Checks run in a fixed order and the first failing one blocks. First storage must be mounted
     * and a network available, then download_auto must be on (default false). On Wi-Fi, the SSID
     * filter applies if wifi_filter_on is set; off Wi-Fi, download_wifi_only (default true)
     * blocks. Next, download_charging_only (default true) requires a charging battery. Last comes
     * the active count against downloadLimit, so the provider writes in countActiveDownloads
     * happen only when every earlier check passes.
     */
    private boolean isDownloadBlocked() {
        storage = new FeedManager(context);
        if (!AppUtils.isStorageMounted(storage.getStorageFolder()) || !AppUtils.isNetworkAvailable(context)) {
            return true;
        }

        boolean downloadAuto = PodcastApplication.getPreferences(context).getBoolean("download_auto", false);
        if (!downloadAuto) {
            return true;
        }

        if (AppUtils.isOnWifi(context)) {
            boolean wifiFilterOn = PodcastApplication.getPreferences(context).getBoolean("wifi_filter_on", false);
            if (wifiFilterOn) {
                Prefs prefs = PodcastApplication.getPreferences(context);
                Set<String> allowedSsids = prefs.getStringSet("wifi_filter", new HashSet<String>());
                String ssid = AppUtils.getWifiSsid(context);

                // With the filter on, an empty allowed set blocks every Wi-Fi network.
                if (!allowedSsids.contains(ssid)) {
                    Log.i("PodcastDownloader", "SSID " + ssid + " not allowed");
                    return true;
                }
            }
        }
        else {
            boolean downloadWifiOnly = PodcastApplication.getPreferences(context).getBoolean("download_wifi_only", true);
            if (downloadWifiOnly) {
                return true;
            }
        }

        boolean downloadChargingOnly = PodcastApplication.getPreferences(context).getBoolean("download_charging_only", true);
        if (downloadChargingOnly && !AppUtils.isBatteryCharging(context.getApplicationContext())) {
            return true;
        }

        int downloadingNumFromDb = countActiveDownloads();
        Log.i("PodcastDownloader", "downloadingNumFromDb\uff1a " + downloadingNumFromDb + "mDownloadLimit: " + downloadLimit);

        // With downloadLimit 2 and two rows still counted as active, the result is blocked; a
        // limit of 0 blocks every call.
        if (downloadingNumFromDb >= downloadLimit) {
            Log.i("PodcastDownloader", "downloadingNumFromDb>=mDownloadLimit: " + downloadingNumFromDb);
            return true;
        }
        return false;
    }

    /**
     * Counts rows from feedItemDownloadingUri that isStillDownloading still treats as active.
     * Columns are read by position, so the projection order download_id, download_time, _id must
     * match the indexes 0, 1 and 2.
     */
    private int countActiveDownloads() {
        int numberOfActiveDownloads = 0;
        String[] projection = new String[]{
                "download_id",
                "download_time", "_id"};

        Cursor cursor = context.getContentResolver().query(
                PodcastProvider.feedItemDownloadingUri, projection, null, null, null);
        Time now = new Time();
        now.setToNow();
        while (cursor != null && cursor.moveToNext()) {
            int downloadId = cursor.getInt(0);
            long downloadTime = cursor.getLong(1);
            long nowMillis = now.toMillis(true);
            int feedItemId = cursor.getInt(2);
            if (isStillDownloading(downloadId, downloadTime, nowMillis, feedItemId)) {
                numberOfActiveDownloads++;
            }
        }
        cursor.close();
        return numberOfActiveDownloads;
    }

    /**
     * A download started less than an hour ago counts as active without asking DownloadManager.
     * For older ones, a missing id counts as inactive. STATUS_FAILED also counts as inactive,
     * after the row is sent to feedItemDownloadFailUri. STATUS_SUCCESSFUL counts as inactive after
     * the path, size and downloaded flag are written. Any other status counts as active. For
     * example, a download started 30 minutes ago gives 1,800,000 ms, below 3,600,000, so it
     * counts.
     */
    private boolean isStillDownloading(int downloadId, long downloadTime, long nowMillis,
            int feedItemId) {
        long downloadInterval = nowMillis - downloadTime;

        Log.i("PodcastDownloader",
                String.format("checkDownloading %s : %s %s %s %s", downloadId, downloadTime,
                        nowMillis, downloadInterval, DateUtils.HOUR_IN_MILLIS));

        // started less than an hour ago, counted as still running
        if (downloadInterval < DateUtils.HOUR_IN_MILLIS) {
            return true;
        }

        DownloadStatus status = queryDownloadStatus(downloadId);
        if (status == null) {
            return false;
        }

        Log.i("PodcastDownloader", String.format("query download %s result: %s", downloadId,
                status.status));
        if (status.status == DownloadManager.STATUS_FAILED) {
            ContentValues values = new ContentValues();

            int updated = context.getContentResolver().update(
                    ContentUris.withAppendedId(PodcastProvider.feedItemDownloadFailUri, feedItemId),
                    values, null, null);
            Log.i("PodcastDownloader",
                    String.format(
                            updated +
                                    " checkDownloading: download failed %s : %s %s %s %s",
                            downloadId, downloadTime, nowMillis, downloadInterval,
                            DateUtils.HOUR_IN_MILLIS));
            return false;
        }
        if (status.status == DownloadManager.STATUS_SUCCESSFUL) {
            ContentValues values = new ContentValues();
            // This success path clears download_id and writes the same fields as
            // DownloadBroadcastReceiver.handleDownloadResult, but it does not move the file, so
            // file_name stays DownloadManager's path.
            values.putNull("download_id");
            values.put("file_name", status.localFilename);
            values.put("length", status.totalSize);
            values.put("downloaded", 1);
            values.put("download_fail", 0);

            logger.info(
                    "PodcastDownloader",
                    "checkDownloading: download success " + status.localFilename
                            + " download successful " + downloadId);
            int updated = context.getContentResolver().update(
                    ContentUris.withAppendedId(PodcastProvider.feedItemDownloadIdUri, downloadId),
                    values, null, null);
            Log.i("PodcastDownloader",
                    String.format(
                            updated +
                                    " checkDownloading: download success %s",
                            downloadId));
            return false;
        }
        return true;
    }

    /**
     * Returns the status, local filename and total size from the first DownloadManager row for
     * this id, or null when there is no cursor or no row. The finally block closes the cursor on
     * both paths.
     */
    public DownloadStatus queryDownloadStatus(long downloadId) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = dm.query(query);
        try {
            if (c != null && c.moveToFirst()) {
                DownloadStatus status = new DownloadStatus();
                status.status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                status.localFilename = c.getString(c.getColumnIndex(
                        DownloadManager.COLUMN_LOCAL_FILENAME));
                status.totalSize = c.getLong(c.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                return status;
            }
            else {
                logger.info("PodcastDownloader", "download id does not exists :" + downloadId);
                return null;
            }
        }
        finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
