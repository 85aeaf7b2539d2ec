package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;

/**
 * Writes the collected values to the feed's own row off the main thread.
 */
class SaveSpeedTask extends AsyncTask<Void, Void, Void> {
    final SaveSpeedClickListener parent;

    SaveSpeedTask(SaveSpeedClickListener parent) {
        super();
        this.parent = parent;
    }

    protected Void doInBackground(Void... aVoid) {
        // The row is picked by feed id appended to the feeds Uri.
        parent.fragment.getActivity().getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedUri, parent.feed.getFeedId()), parent.values, null, null);
        return null;
    }
}
