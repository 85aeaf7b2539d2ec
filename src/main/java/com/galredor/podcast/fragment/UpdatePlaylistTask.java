/*
 * Saves edits to an existing playlist off the main thread. doInBackground updates the row whose
 * _id is the fragment's playlistId with the values the fragment builds, then stores its feed
 * links. onPostExecute reports the outcome and returns to HomeActivity at the list position the
 * editor was opened from. A caught exception is kept in a field for the result step.
 */
package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.activity.HomeActivity;

class UpdatePlaylistTask extends AsyncTask<Void, Integer, Integer>  {
    private Exception exception;
    final EditPlaylistFragment fragment;
    final Context context;

    UpdatePlaylistTask(EditPlaylistFragment fragment, Context context){
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected Integer doInBackground(Void... args) {
        return updatePlaylist(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showUpdateResult(result);
    }

    protected Integer updatePlaylist(Void... args) {
        int rowsAffected;
        // Returns 0 without writing when no name is set, the context is null, or
        // buildPlaylistValues returns null.
        if(fragment.playlistNameDesc != null && context != null) {
            ContentValues playlistValues = fragment.buildPlaylistValues();
            if (playlistValues != null) {
                String selection = "_id = ? ";
                String[] selectionArgs = {"" + fragment.playlistId};
                // update returns the number of matched rows, e.g. 1 for an existing id and 0 when
                // none has it.
                rowsAffected = context.getContentResolver().update(PodcastProvider.playlistUri, playlistValues,
                        selection, selectionArgs);
                try {
                    fragment.savePlaylistFeeds(fragment.playlistId);
                    return rowsAffected;
                } catch (Exception e) {
                    exception = e;
                    Log.i("EditPlaylistFragment", "exception", e);
                }
            }
        }

        Log.i("EditPlaylistFragment", "return null");
        // 0 stands for every failure, the same value as an update that matched no row.
        return 0;
    }

    protected void showUpdateResult(Integer result){
        if(context != null) {
            Intent openIntent = new Intent(context, HomeActivity.class);
            // Only a count of exactly 1 counts as success. Any other count without an exception
            // shows no toast, but HomeActivity still opens, without a selected position.
            if (result == 1) {
                Toast.makeText(context, R.string.toast_playlist_saved, Toast.LENGTH_LONG).show();
                openIntent.putExtra("selected_position", fragment.selectedPosition);
            } else if (exception != null) {
                String toastText = context.getString(R.string.toast_playlist_save_exception, exception.getMessage());
                Toast.makeText(context, toastText,
                        Toast.LENGTH_LONG).show();
            }
            context.startActivity(openIntent);
        }
    }
}
