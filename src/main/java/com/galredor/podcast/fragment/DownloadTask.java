/*
 * Queues a feed item's download on a background thread, using PodcastApplication.downloadIds to
 * keep one download per item, then shows any error and refreshes the list on the main thread. A
 * new task is needed for each download, as an AsyncTask runs only once.
 */
package com.galredor.podcast.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.DownloadEnqueueException;
import android.support.v7.FolderCreateException;
import android.util.Log;
import android.widget.Toast;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.download.DownloadBroadcastReceiver;
import com.galredor.podcast.download.DownloadItem;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.widget.CircleProgressLayout;

/**
 * download task async
 */
public class DownloadTask extends AsyncTask<DownloadItem, Object, Long> {
    private static final String TAG = "BaseFeedItemList";

    final BaseFeedItemListFragment fragment;
    private Context context;
    private DownloadItem downloadRequest;
    private FeedItem item;

    private Exception error;
    // UI
    private CircleProgressLayout progressView = null;


    public DownloadTask(BaseFeedItemListFragment fragment, FeedItem item,Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.item = item;
    }

    @Override
    protected Long doInBackground(DownloadItem... request) {
        downloadRequest = request[0];
        Long downloadId = -1L;
        // check whether item is downloading and if so, abort
        Long preValue = PodcastApplication.downloadIds.putIfAbsent(downloadRequest.feedItemId, -1L);
        Log.i(TAG, downloadRequest.feedItemId + " download preValue:" + preValue);
        if (preValue == null) {
            try {
                downloadId = fragment.downloadManager.enqueueDownload(downloadRequest);
                // Replaces the -1 placeholder with the id the downloader returned.
                PodcastApplication.downloadIds.put(downloadRequest.feedItemId, downloadId);
                // CancelDownloadTask reads the download id back from the item.
                item.setDownloadId(downloadId);
                Log.i(TAG, "feedItem setDownloadId:" + downloadId);

                // When enqueueDownload returns -2, the download state is reset here and
                // onPostExecute sends a successful download-complete broadcast.
                if (downloadId == -2L)
                    DownloadBroadcastReceiver.resetDownloadState(context, downloadRequest.feedItemId);
                Log.i(TAG, "download enque:" + downloadId);
                return downloadId;
            } catch (DownloadEnqueueException e) {
                error = e;
            } catch (FolderCreateException e) {
                error = e;
            }
            // After an enqueue failure the placeholder is removed so a later attempt is not
            // blocked; the stored error is reported in onPostExecute.
            fragment.removeFromDownloading(downloadRequest.feedItemId);

        } else {
            Log.i(TAG, "add to download failed:" + downloadRequest.feedItemId);
        }
        return -1L;
    }

    @Override
    protected void onPostExecute(Long downloadId) {


        Log.i(TAG, "onPostExecute:" + downloadId);
        // UI work is skipped once the fragment has no activity or is detached.
        if (fragment.activity != null && fragment.isAdded()) {
            if (this.error != null) {
                // FolderCreateException gets the directory message; any other error gets the generic
                // message with the URL.
                String errorMessage = error instanceof FolderCreateException ? fragment.getString(R.string.toast_mkdir_exception)
                        : String.format(fragment.getString(R.string.toast_download_exception), downloadRequest.url);
                Toast.makeText(fragment.activity, errorMessage, Toast.LENGTH_LONG).show();
            }

            if (downloadId == -2L) {
                DownloadBroadcastReceiver.sendDownloadCompleteBroadcast(fragment.activity, downloadId, true);
            }
            fragment.getAdapter().notifyDataSetChanged();
        }


    }


}
