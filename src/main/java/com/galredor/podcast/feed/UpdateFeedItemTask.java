package com.galredor.podcast.feed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.galredor.podcast.PodcastProvider;

/**
 * Updates one feed item by id, through either the silent or the plain item URI. The number of
 * affected rows goes to onItemUpdated on the UI thread.
 */
public class UpdateFeedItemTask extends AsyncTask<Integer, Void, Integer> {
    private Context mContext;
    private ContentValues mValues;
    private boolean mSilent;

    public UpdateFeedItemTask(Context context, ContentValues values, boolean silent) {
        mContext = context;
        mValues = values;
        mSilent = silent;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        int id = params[0].intValue();
        Uri uri = mSilent
                ? ContentUris.withAppendedId(PodcastProvider.feedItemSilentUri, id)
                : ContentUris.withAppendedId(PodcastProvider.feedItemUri, id);
        int result = mContext.getContentResolver().update(uri, mValues, null, null);
        Log.i("UpdateFeedItemTask", result + "##UpdateFeedItem: " + id);
        return result;
    }

    @Override
    protected void onPostExecute(Integer result) {
        onItemUpdated(result);
    }

    /**
     * Subclasses override this to react once the update has finished. The argument is the row
     * count returned by the provider.
     */
    protected void onItemUpdated(Integer result) {
        // does nothing by default
    }
}
