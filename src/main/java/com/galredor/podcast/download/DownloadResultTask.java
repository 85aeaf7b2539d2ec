/*
 * Runs the completion work for one finished download on a background thread and reports the
 * outcome on the main thread. processDownload loads the feed item for the receiver's download id
 * and records the result. It then either updates counts and starts the next downloads, or resets
 * the item's download state. onDownloadFinished passes the boolean back so the receiver can send
 * its local broadcast.
 */
package com.galredor.podcast.download;

import android.os.AsyncTask;
import android.util.Log;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.feed.FeedItem;

class DownloadResultTask extends AsyncTask<Void, Void, Boolean> {
    final DownloadBroadcastReceiver receiver;

    DownloadResultTask(DownloadBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return processDownload(params);
    }

    @Override
    protected void onPostExecute(Boolean downloadSucceed) {
        onDownloadFinished(downloadSucceed);
    }

    protected Boolean processDownload(Void... params) {
        // Without a context no provider query can run, so the download is reported as failed.
        if (receiver.context == null) {
            return false;
        }
        FeedItem feedItem = receiver.loadFeedItem();
        if (feedItem == null) {
            Log.e("DownloadBroadcast", "cant find feedId for downloadId:" + receiver.downloadId);

            return false;
        }
        else {
            boolean downloadSuccessful = receiver.handleDownloadResult(feedItem);
            // On success the feed counts change before requestNextDownload runs, and pruning of
            // old items comes last.
            if (downloadSuccessful) {
                receiver.trackDownloadEvent("success");

                DownloadBroadcastReceiver.updateFeedCounts(receiver.context, feedItem.getFeedId());

                receiver.requestNextDownload();

                receiver.removeOldFeedItems();
            }
            else {
                receiver.trackDownloadEvent("fail");
                receiver.resetDownloadState(receiver.context, feedItem.getItemId());
            }
            // This runs for both outcomes, so the item id leaves PodcastApplication.downloadIds
            // whether the download succeeded or failed. It is not reached when no feed item was
            // found. The id is boxed so the removal is by value.
            PodcastApplication.downloadIds.remove(Integer.valueOf(feedItem.getItemId()));
            return downloadSuccessful;
        }
    }

    protected void onDownloadFinished(Boolean downloadSucceed) {
        Log.i("DownloadBroadcast", "mDownloadId :" + receiver.downloadId + " downloadSucceed:" + downloadSucceed);
        receiver.notifyDownloadResult(downloadSucceed);
    }

}
