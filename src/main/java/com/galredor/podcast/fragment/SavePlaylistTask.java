/*
 * Saves a new playlist off the main thread. doInBackground inserts the row that the fragment
 * builds through FeedManager and then stores its feed links under the returned id. onPostExecute
 * reports the outcome and opens HomeActivity. The exception field carries a failure from the
 * background step to the result step.
 */
package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galredor.podcast.R;
import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.feed.FeedManager;

class SavePlaylistTask extends AsyncTask<Void, Integer, Boolean>  {
    /**
     * Set only when savePlaylistFeeds throws, so showSaveResult can tell a failure with a message
     * from a plain false.
     */
    private Exception exception;
    final CreatePlaylistFragment fragment;
    final Context context;

    SavePlaylistTask(CreatePlaylistFragment fragment, Context context){
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        return savePlaylist(args);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        showSaveResult(result);
    }

    /**
     * Returns true only when the playlist row is inserted and the feed links are saved. With no name
     * set, or when buildPlaylistValues returns null, nothing is written and the result is false.
     */
    protected Boolean savePlaylist(Void... args) {
        if(fragment.playlistNameDesc != null) {
            ContentValues playlistValues = fragment.buildPlaylistValues();
            if (playlistValues != null) {
                FeedManager feedManager = new FeedManager(context);
                // The feed links are stored under the new row's id, so the insert must run first.
                int playlistId = feedManager.insertPlaylist(playlistValues);
                try {
                    fragment.savePlaylistFeeds(playlistId);
                    return true;
                } catch (Exception e) {
                    this.exception = e;
                }
            }
        }
        return false;
    }

    protected void showSaveResult(Boolean result){
        // Skips everything once the fragment is detached, since fragment.getString needs an
        // attached fragment.
        if(context != null && fragment.isAdded()) {
            Intent openIntent = new Intent(context, HomeActivity.class);
            // HomeActivity opens in every case. Success adds a toast and selected_position -1, a
            // caught exception shows its message, and a false without an exception shows nothing.
            if (result) {
                Toast.makeText(context, R.string.toast_playlist_saved, Toast.LENGTH_LONG).show();
                openIntent.putExtra("selected_position", -1);
            } else if (exception != null) {
                String toastText = fragment.getString(R.string.toast_playlist_save_exception, exception.getMessage());
                Toast.makeText(context, toastText,
                        Toast.LENGTH_LONG).show();
            }
            context.startActivity(openIntent);
        }
    }
}
