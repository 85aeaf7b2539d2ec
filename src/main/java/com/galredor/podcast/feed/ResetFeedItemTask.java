/*
 * Sends an update for one feed item off the UI thread, addressing it by appending the item's id to
 * the provider's mark-deleted URI.
 */
package com.galredor.podcast.feed;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;

/**
 * Task to update a FeedItem with empty values.
 *
 */
class ResetFeedItemTask extends AsyncTask<Void, Void, Void> {

    final FeedItemResetter resetter;
    final Activity activity;

    final FeedItem item;

    ResetFeedItemTask(FeedItemResetter resetter, Activity activity, FeedItem item) {
        this.resetter = resetter;
        this.activity = activity;
        this.item = item;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The ContentValues stay empty, so what changes is up to the provider's handling of this
        // URI; the activity's ContentResolver is used, so the activity must outlive the task.
        ContentValues values = new ContentValues();
        activity.getContentResolver().update(
                ContentUris.withAppendedId(PodcastProvider.feedItemMarkDeletedUri, item.getItemId()),
                values,
                null,
                null);
        return null;
    }
}
