/*
 * Renames the fragment's playlist in two phases. On the main thread it reads the new name, keeps
 * the application context and updates the action bar title at once. In the background it writes
 * the name to the playlist row whose _id matches the fragment's playlistId.
 */
package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AppCompatActivity;

import com.galredor.podcast.PodcastProvider;

class RenamePlaylistTask extends AsyncTask<Void, Void, Integer> {
    final RenamePlaylistListener listener;
    private String name;
    private Context context;

    RenamePlaylistTask(RenamePlaylistListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        this.name = listener.textInput.getText().toString();
        // The background step uses only this application context, never the fragment's activity.
        this.context = listener.fragment.getActivity().getApplicationContext();
        ((AppCompatActivity) listener.fragment.getActivity()).getSupportActionBar().setTitle(name);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        if (contentValues != null) {
            String[] selectionArgs = {"" + listener.fragment.playlistId};
            context.getContentResolver().update(PodcastProvider.playlistUri, contentValues, "_id = ? ", selectionArgs);
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {

    }
}
