/*
 * Writes the pending values to one feed row off the main thread. The row is addressed by appending
 * the feed id to the feeds Uri; for example, id 42 gives feedUri/42.
 */
package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;

class SaveSpeedTask extends AsyncTask<Void, Void, Void> {
    final SaveSpeedClickListener listener;

    SaveSpeedTask(SaveSpeedClickListener listener) {
        super();
        this.listener = listener;
    }

    protected Void doInBackground(Void... params) {
        listener.fragment.getActivity().getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedUri, listener.feed.getFeedId()), listener.values, null, null);
        return null;
    }
}
