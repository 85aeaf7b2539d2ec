package com.galredor.podcast.feed;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galredor.podcast.PodcastProvider;

/**
 * Writes the given values (the last feed item id) to the playlist whose _id matches the first
 * argument. The id is passed as a selection argument.
 */
public class UpdatePlaylistLastFeedItemIdTask extends AsyncTask<Integer, Void, Void> {
    private Context mContext;
    private ContentValues mValues;

    public UpdatePlaylistLastFeedItemIdTask(Context context, ContentValues values) {
        mContext = context;
        mValues = values;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // execute() needs at least one id, because params[0] throws when none is given; only the
        // first id is used.
        int id = params[0].intValue();
        String[] args = {"" + id};
        mContext.getContentResolver().update(
                PodcastProvider.playlistUri, mValues, "_id = ? ", args);
        // The id is logged even when no playlist row matched it and nothing was updated.
        Log.i("Update LastFeedItemId", "" + id);
        return null;
    }
}
