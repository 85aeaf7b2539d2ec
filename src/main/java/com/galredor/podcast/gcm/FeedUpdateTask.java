/*
 * Runs on an AsyncTask background thread. It reads the feed info from the message bundle through
 * the receiver, then queries the provider for a live row with that url. It compares the message's
 * times with the row's add_time and last_update before writing anything. A null cursor or an
 * unknown url ends the task with no change.
 */
package com.galredor.podcast.gcm;

import android.content.ContentUris;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.feed.FeedInfo;
import com.galredor.podcast.feed.FeedRefresher;

/**
 * Applies a push message to the subscribed feed with the message's url: a feed deleted after it was
 * added here is marked deleted; a feed updated since its last refresh here is refreshed.
 */
class FeedUpdateTask extends AsyncTask<Void, Void, Void> {

    final GcmReceiver receiver;
    final Bundle extra;

    FeedUpdateTask(GcmReceiver receiver, Bundle extra) {
        this.receiver = receiver;
        this.extra = extra;
    }

    @Override
    protected Void doInBackground(Void... params) {
        FeedInfo feedInfo = receiver.extractFeedInfo(extra);
        // Only rows with deleted = 0 match, so a feed already marked deleted counts as not
        // subscribed.
        Cursor cursor = receiver.context.getContentResolver().query(PodcastProvider.feedUri,
                new String[]{"_id", "add_time", "last_update"}, "deleted = 0 and url = ?",
                new String[]{feedInfo.feedUrl}, null);
        if (cursor == null) {
            return null;
        }
        try {
            // If several rows share the url, only the first one is used.
            if (!cursor.moveToNext()) {
                Log.i("GcmReceiver", "feed not subscribed:" + feedInfo.feedUrl);
                return null;
            }
            int feedId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
            long addTime = cursor.getLong(cursor.getColumnIndexOrThrow("add_time"));
            long lastUpdate = cursor.getLong(cursor.getColumnIndexOrThrow("last_update"));
            if (feedInfo.deleted) {
                // For example, a delete at 500 for a feed added at 700 is ignored, because the
                // deletion predates this subscription.
                if (feedInfo.deleteTime > addTime) {
                    receiver.context.getContentResolver().update(
                            ContentUris.withAppendedId(PodcastProvider.feedMarkDeletedUri, feedId),
                            null, "deleted = 0", null);
                }
            } else if (feedInfo.lastUpdate > lastUpdate) {
                // Runs synchronously on this background thread. A message update time of 900
                // against a stored 800 triggers it; equal times do not.
                new FeedRefresher(receiver.context).refreshFeed(feedId);
            }
        } finally {
            // Closing in finally also releases the cursor on the early return for an unknown url.
            cursor.close();
        }
        return null;
    }
}
