/*
 * Writes a feed's changed notification values to PodcastProvider off the main thread, addressing
 * the row by appending the feed id to feedSilentUri.
 */
package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.feed.Feed;

final class FeedNotifyUpdateTask extends AsyncTask<Void, Void, Void> {

    final UpdatesNotificationItemClickListener listener;
    final Feed feed;
    final ContentValues values;

    FeedNotifyUpdateTask(UpdatesNotificationItemClickListener listener, Feed feed, ContentValues values) {
        this.listener = listener;
        this.feed = feed;
        this.values = values;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Skipped when the fragment is no longer attached, because the content resolver comes from
        // its activity.
        if (listener.fragment.getActivity() != null) {
            listener.fragment.getActivity().getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedSilentUri, feed.getFeedId()), values, null, null);
        }

        return null;
    }
}
