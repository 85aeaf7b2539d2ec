/*
 * Writes the given values to one feed off the UI thread, addressing it by appending the feed id to
 * the provider's feed id URI.
 */
package com.galredor.podcast.feed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galredor.podcast.PodcastProvider;

public class UpdateFeedLastFeedItemIdTask extends AsyncTask<Integer, Void, Void> {
    private Context mContext;
    private ContentValues mValues;

    public UpdateFeedLastFeedItemIdTask(Context context, ContentValues values) {
        mContext = context;
        mValues = values;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // Only params[0] is read, so extra ids are ignored, and an empty or null first argument
        // throws.
        int id = params[0].intValue();
        mContext.getContentResolver().update(
                ContentUris.withAppendedId(PodcastProvider.feedIdUri, id), mValues, null, null);
        Log.i("FeedLastFeedItemId", "" + id);
        return null;
    }
}
