package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;

/**
 * Applies ContentValues to one row addressed under feedIdUri. This relies on fragment.activity
 * still being set when the task runs in the background.
 */
class FeedItemUpdateTask extends AsyncTask {

    final ContentValues values;
    final long itemId;
    final FeedDetailFragment fragment;

    FeedItemUpdateTask(FeedDetailFragment feedDetailFragment, long id, ContentValues contentvalues)
    {
        fragment = feedDetailFragment;
        values = contentvalues;
        itemId = id;
    }

    protected Object doInBackground(Object aobj[])
    {
        return updateItem((Void[])aobj);
    }

    protected Void updateItem(Void avoid[])
    {
        fragment.activity.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedIdUri, itemId), values, null, null);
        return null;
    }
}
