/*
 * Writes the given content values to one feed row, addressed by appending the feed id to
 * PodcastProvider.feedIdUri, on the AsyncTask background thread.
 */
package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;

class FeedValuesUpdateTask extends AsyncTask {

    final ContentValues values;
    final long feedId;
    final FeedDetailFragment fragment;

    FeedValuesUpdateTask(FeedDetailFragment feedDetailFragment, long id, ContentValues contentValues)
    {
        fragment = feedDetailFragment;
        values = contentValues;
        feedId = id;
    }

    protected Object doInBackground(Object[] params)
    {
        return updateFeed((Void[])params);
    }

    protected Void updateFeed(Void[] params)
    {
        // Reads fragment.activity rather than getActivity(), so that field must already be set
        // when the task runs; it is not checked for null.
        fragment.activity.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedIdUri, feedId), values, null, null);
        return null;
    }
}
