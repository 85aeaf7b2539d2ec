/*
 * Writes the given values to the playing-playlist row whose _id matches the first argument, off
 * the UI thread.
 */
package com.galredor.podcast.feed;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galredor.podcast.PodcastProvider;

public class UpdatePlayingPlaylistItemTask extends AsyncTask<Integer, Void, Void> {
    private Context mContext;
    private ContentValues mValues;

    public UpdatePlayingPlaylistItemTask(Context context, ContentValues values) {
        mContext = context;
        mValues = values;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        int id = params[0].intValue();
        // The id is bound as a selection argument to "_id = ? " rather than appended to the URI,
        // so the where clause picks the row.
        String[] args = {"" + id};
        mContext.getContentResolver().update(
                PodcastProvider.playingPlaylistUri, mValues, "_id = ? ", args);
        Log.i("UpdatePlayingPlaylistItemTask", "" + id);
        return null;
    }
}
