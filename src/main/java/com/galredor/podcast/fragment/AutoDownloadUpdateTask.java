/*
 * Applies one feed's auto-download ContentValues through the content resolver on a background
 * thread, addressing the row by appending the feed id to the provider's silent feed URI.
 */
package com.galredor.podcast.fragment;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.feed.Feed;

class AutoDownloadUpdateTask extends AsyncTask<Void, Void, Void> {
    final ContentValues values;
    final Feed feed;
    final AutoDownloadItemClickListener listener;

    AutoDownloadUpdateTask(AutoDownloadItemClickListener listener, Feed feed, ContentValues values) {
        this.listener = listener;
        this.feed = feed;
        this.values = values;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Activity activity = listener.settingsFragment.getActivity();
        // If the fragment is detached when the task runs, the update is skipped and the change is
        // dropped.
        if (activity == null) {
            return null;
        }

        activity.getContentResolver()
                .update(ContentUris.withAppendedId(PodcastProvider.feedSilentUri, feed.getFeedId()), values, null, null);
        return null;
    }

}
