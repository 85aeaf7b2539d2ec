/*
 * Writes the collected playback values to the feed row at PodcastProvider.feedUri plus the feed
 * id, on the AsyncTask background thread, and marks the row dirty.
 */
package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;

class PlaybackSettingsSaveTask extends AsyncTask {
    final PlaybackSettingsSaveListener listener;
    final ContentValues values;

    PlaybackSettingsSaveTask(PlaybackSettingsSaveListener listener, ContentValues values) {
        this.listener = listener;
        this.values = values;
    }

    protected Object doInBackground(Object[] params) {
        return updateSettings((Void[]) params);
    }

    protected Void updateSettings(Void[] params) {
        // The dirty flag is added to the shared ContentValues object on the background thread, so
        // the values are sent together with it.
        values.put("dirty", 1);
        Context context = listener.fragment.getActivity();
        // If the fragment has detached by now, the write is skipped, although the listener has
        // already changed the in-memory feed.
        if(context != null)
            context.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedUri, listener.fragment.feed.getFeedId()), values, null, null);
        return null;
    }
}
