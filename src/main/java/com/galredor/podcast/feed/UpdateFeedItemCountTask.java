/*
 * Applies the given values to one feed off the UI thread, appending the feed id to the provider's
 * update-count URI.
 */
package com.galredor.podcast.feed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galredor.podcast.PodcastProvider;

public class UpdateFeedItemCountTask extends AsyncTask<Integer, Void, Void> {
    private Context mContext;
    private ContentValues mValues;

    public UpdateFeedItemCountTask(Context context, ContentValues values) {
        mContext = context;
        mValues = values;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // Only the first argument is read; execute must get at least one non-null Integer, or
        // indexing or unboxing throws.
        int id = params[0].intValue();
        mContext.getContentResolver().update(
                ContentUris.withAppendedId(PodcastProvider.feedUpdateCountUri, id), mValues, null, null);
        Log.i("UpdateFeedFeedItemCountTask", "UpdateFeed: " + id);
        return null;
    }
}
