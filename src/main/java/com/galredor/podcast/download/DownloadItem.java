/*
 * Describes one episode to download and works out where its file lives. The file name is the MD5
 * of the episode URL plus the URL's file extension, so the same URL always maps to the same name.
 * getDownloadFile puts that name in the feed's storage folder without creating the folder.
 * getDownloadDir puts it in the feed folder on the storage root and creates that folder first,
 * only logging a failed mkdirs.
 */
package com.galredor.podcast.download;

import android.content.Context;
import android.util.Log;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.feed.FeedManager;

import java.io.File;

public class DownloadItem {
    public String url;
    public String feedLink;
    public String feedUrl;// used as podcast storage folder
    public int feedItemId;// to update download row
    public String feedTitle;
    public String title;// feed item's title
    public int feedId;
    public long length;

    public File getDownloadFile(Context context) {
        FeedManager storage = new FeedManager(context);
        File folder = storage.getFolderForName(feedUrl);
        String fileName = buildFileName();
        return new File(folder, fileName);
    }

    public File getDownloadDir(Context context) {
        FeedManager storage = new FeedManager(context);

        File folder = storage.getFeedFolderOnRoot(feedUrl);
        if (!folder.exists()) {
            boolean success = folder.mkdirs();
            if (!success) {
                Log.i("PodcastDownloader", "internal mkdir:" + success);
            }
        }

        String fileName = buildFileName();
        return new File(folder, fileName);
    }

    public String buildFileName() {
        return AppUtils.computeMd5(url) + AppUtils.getFileExtension(url);
    }
}
