/*
 * Background task that marks a feed row dirty and writes the per-feed time values into it through
 * the content resolver. The row is addressed by the feed id appended to the provider's feed URI.
 */
package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;

class FeedTimeUpdateTask extends AsyncTask<Void, Void, Void> {
    final FeedTimeOkListener parent;
    final ContentValues values;

    FeedTimeUpdateTask(FeedTimeOkListener parent, ContentValues values) {
        this.parent = parent;
        this.values = values;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Context activity = parent.fragment.getActivity();
        // If the fragment is detached before this runs, getActivity returns null and the update is
        // dropped.
        if (activity != null) {
            // The dirty flag goes into the same values, so one update call writes it along with
            // the times.
            values.put("dirty", 1);

            activity.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedUri, parent.feed.getFeedId()), values,
                    null, null);
        }

        return null;
    }
}
