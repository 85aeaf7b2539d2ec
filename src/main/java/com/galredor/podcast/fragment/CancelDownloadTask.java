/*
 * Cancels a feed item's download on a background thread, then shows a toast, removes the item from
 * the shared download map and refreshes the fragment's list.
 */
package com.galredor.podcast.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.galredor.podcast.R;
import com.galredor.podcast.feed.FeedItem;

public class CancelDownloadTask extends AsyncTask<FeedItem, Object, Boolean> {
    private static final String TAG = "BaseFeedItemList";

    private Context context;
    final BaseFeedItemListFragment fragment;
    private int feedItemId;

    @Override
    protected Boolean doInBackground(FeedItem... feedItems) {
        FeedItem feedItem = feedItems[0];
        feedItemId = feedItem.getItemId();
        // A negative download id returns false without calling the downloader, so the user sees
        // the cancel-failed toast.
        if (feedItem.getDownloadId() < 0) {
            return false;
        }
        boolean cancelDownload = fragment.downloadManager.cancelDownload(feedItem.getItemId(), feedItem.getDownloadId());
        Log.i(TAG, "cancel download :" + cancelDownload + " feedItemId:" + feedItemId + "downloadId:" + feedItem.getDownloadId());
        return cancelDownload;
    }

    @Override
    protected void onPostExecute(Boolean canceled) {
        showCancelResult(canceled);
    }


    CancelDownloadTask(BaseFeedItemListFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
    }


    protected void showCancelResult(Boolean canceled) {
        // With no activity nothing is shown, and the map entry and list are left as they are.
        if (fragment.activity != null) {
            if (canceled) {
                Toast.makeText(fragment.activity, R.string.toast_download_canceled, Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(fragment.activity, R.string.toast_download_cancel_failed, Toast.LENGTH_LONG)
                        .show();
                Log.i(TAG, "cancel download failed feedItemId:" + feedItemId);
            }
            // The entry is removed whether or not the cancel worked, so the item can be queued
            // again.
            fragment.removeFromDownloading(feedItemId);
            fragment.getAdapter().notifyDataSetChanged();
        }
    }
}
