/*
 * Reuses the CreatePlaylistFragment form to edit an existing playlist. onCreate reads the playlist
 * id and list position from the arguments and starts a loader that selects the playlist row by
 * _id. onLoadFinished copies each column into the inherited checkboxes, filter arrays and sort
 * fields, then refreshes every summary. Saving goes through createSaveTask, which returns an
 * UpdatePlaylistTask that updates the row instead of inserting one.
 */
package com.galredor.podcast.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.PublishTimeRange;
import android.util.Log;
import android.view.View;

import com.galredor.podcast.PodcastProvider;

public class EditPlaylistFragment extends CreatePlaylistFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Integer.MIN_VALUE is the fallback when the arguments hold no "playlist_id".
     */
    int playlistId = Integer.MIN_VALUE;
    /**
     * UpdatePlaylistTask hands this back to HomeActivity after a successful update.
     */
    int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both arguments are read before super.onCreate, so getPlaylistId already returns the
        // argument value if the superclass setup calls it.
        playlistId = getArguments().getInt("playlist_id",Integer.MIN_VALUE);
        selectedPosition = getArguments().getInt("selected_position");
        super.onCreate(savedInstanceState);
        // Loader id 0 with no bundle; onCreateLoader ignores both and builds the same playlist
        // query every time.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {}

    @Override
    protected AsyncTask createSaveTask(Context context) {
        return new UpdatePlaylistTask(this, context);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        String selection = "_id = ? ";
        String[] projection = new String[]{
                        "name", "all_feed", "downloaded",
                        "feed_item_starred", "unplayed", "finished",
                        "in_progress", "type", "sort_column",
                        "sort_type", "stream", "pub_days", "group_by_feed"
        };
        // The id becomes a string by concatenation, e.g. 42 becomes "42".
        String[] selectionArgs = {"" + playlistId};
        return new CursorLoader(getActivity(), PodcastProvider.playlistUri,
                projection, selection, selectionArgs, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.i("EditPlaylistFragment", "onLoadFinished cursor:" + cursor.getCount());
        // On a fresh cursor moveToNext moves to the first row; an empty cursor skips the whole
        // block, and the form keeps its defaults.
        if(cursor.moveToNext()) {
            String playlistName = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            updateNameDesc(playlistName);

            int starred = cursor.getInt(cursor.getColumnIndexOrThrow("feed_item_starred"));
            starredCheckBox.setChecked(starred == 1);

            int stream = cursor.getInt(cursor.getColumnIndexOrThrow("stream"));
            streamCheckBox.setChecked(stream == 1);

            sortColumn = cursor.getInt(cursor.getColumnIndexOrThrow("sort_column"));
            // Any sort_type other than exactly "desc", including null, means ascending.
            sortDescending = "desc".equals(cursor.getString(cursor.getColumnIndexOrThrow("sort_type")));
            groupByFeed = cursor.getInt(cursor.getColumnIndexOrThrow("group_by_feed")) == 1;
            Log.i("EditPlaylistFragment", "onLoadFinished mSortColumn:" + sortColumn);
            updateSortText();

            int downloaded = cursor.getInt(cursor.getColumnIndexOrThrow("downloaded"));
            // -1 selects both download states. 0 and 1 select one each. Other values add nothing.
            if(downloaded == -1) {
                downloadStatusFilter[0] = true;
                downloadStatusFilter[1] = true;
            } else if(downloaded == 1) {
                downloadStatusFilter[1] = true;
            } else if(downloaded == 0) {
                downloadStatusFilter[0] = true;
                downloadStatusFilter[1] = false;
            }
            updateDownloadStatusText();

            int episodeType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            Log.i("EditPlaylistFragment", "episodeType:" + episodeType);
            // -1 selects both episode types; any other value is used as an index, e.g. type 1
            // clears both flags and then sets episodeTypeFilter[1].
            if(episodeType == -1){
                episodeTypeFilter[0] = true;
                episodeTypeFilter[1] = true;
            } else {
                episodeTypeFilter[0] = false;
                episodeTypeFilter[1] = false;
                episodeTypeFilter[episodeType] = true;
            }
            updateEpisodeTypeText();

            int pubDays = cursor.getInt(cursor.getColumnIndexOrThrow("pub_days"));
            publishTime = PublishTimeRange.fromDays(pubDays);
            updatePublishTimeText();

            int unplayed = cursor.getInt(cursor.getColumnIndexOrThrow("unplayed"));
            int finished = cursor.getInt(cursor.getColumnIndexOrThrow("finished"));
            int inProgress = cursor.getInt(cursor.getColumnIndexOrThrow("in_progress"));
            // Each play status column is a flag, and only the value 1 checks its entry.
            playStatusFilter[0] = unplayed == 1;
            playStatusFilter[1] = finished == 1;
            playStatusFilter[2] = inProgress == 1;
            updatePlayStatusText();

            allFeedCount = cursor.getInt(cursor.getColumnIndexOrThrow("all_feed"));
            updateAllFeedText();
        }
    }

    @Override
    protected int getPlaylistId() {
        return playlistId;
    }
}
