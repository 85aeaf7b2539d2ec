/*
 * Marks one feed item deleted off the UI thread by sending deleted=1 to the provider's
 * mark-deleted URI with the item's id appended; no selection is passed, so the URI alone picks the
 * row.
 */
package com.galredor.podcast.feed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;

/**
 * Task to mark a FeedItem as deleted.
 *
 */
class DeleteFeedItemTask extends AsyncTask<Void, Void, Void> {

    final FeedItemDeleter deleter;
    final Activity activity;

    final FeedItem item;

    DeleteFeedItemTask(FeedItemDeleter deleter, Activity activity, FeedItem item) {
        this.deleter = deleter;
        this.activity = activity;
        this.item = item;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ContentValues values = new ContentValues();
        values.put("deleted", 1);
        // The activity's ContentResolver is used, so the activity must still be usable when the
        // background step runs.
        activity.getContentResolver().update(
                ContentUris.withAppendedId(PodcastProvider.feedItemMarkDeletedUri, item.getItemId()),
                values,
                null,
                null);
        return null;
    }
}
