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

/**
 * Edits an existing playlist: loads its row into the inherited controls and saves through
 * UpdatePlaylistTask.
 */
public class EditPlaylistFragment extends CreatePlaylistFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * MIN_VALUE marks a missing "playlist_id" argument. The query then matches no row, and the
     * form stays at its defaults.
     */
    int playlistId = Integer.MIN_VALUE;
    int selectedPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so that the id is already set for whatever the parent does
        // during creation.
        playlistId = getArguments().getInt("playlist_id",Integer.MIN_VALUE);
        selectedPosition = getArguments().getInt("selected_position");
        super.onCreate(savedInstanceState);
        // Starts loader 0, which queries the single playlist row defined below.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Left empty, so the parent's onViewCreated does not run for this screen.
     */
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
        // Selects by primary key, so the cursor holds at most one row.
        String single_item_where_clause = "_id = ? ";
        String[] projection = new String[]{
                        "name", "all_feed", "downloaded",
                        "feed_item_starred", "unplayed", "finished",
                        "in_progress", "type", "sort_column",
                        "sort_type", "stream", "pub_days", "group_by_feed"
        };
        // The id is passed as a bound argument, not concatenated into the clause.
        String[] where = {"" + playlistId};
        return new CursorLoader(getActivity(), PodcastProvider.playlistUri,
                projection, single_item_where_clause, where, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor c) {
        Log.i("EditPlaylistFragment", "onLoadFinished cursor:" + c.getCount());
        // Fills the form only when the row exists. An empty cursor leaves every control unchanged.
        if(c.moveToNext()) {
            String playlist_name = c.getString(c.getColumnIndexOrThrow("name"));
            updateNameDesc(playlist_name);

            int starred = c.getInt(c.getColumnIndexOrThrow("feed_item_starred"));
            starredCheckBox.setChecked(starred == 1);

            int stream = c.getInt(c.getColumnIndexOrThrow("stream"));
            streamCheckBox.setChecked(stream == 1);

            sortColumn = c.getInt(c.getColumnIndexOrThrow("sort_column"));
            // Any sort_type value other than "desc", null included, is read as ascending.
            sortDescending = "desc".equals(c.getString(c.getColumnIndexOrThrow("sort_type")));
            groupByFeed = c.getInt(c.getColumnIndexOrThrow("group_by_feed")) == 1;
            Log.i("EditPlaylistFragment", "onLoadFinished mSortColumn:" + sortColumn);
            updateSortText();

            int downloaded = c.getInt(c.getColumnIndexOrThrow("downloaded"));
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

            int episodeType = c.getInt(c.getColumnIndexOrThrow("type"));
            Log.i("EditPlaylistFragment", "episodeType:" + episodeType);
            // -1 means both types. Any other value is used as an index, so it must be 0 or 1 or
            // the array access throws.
            if(episodeType == -1){
                episodeTypeFilter[0] = true;
                episodeTypeFilter[1] = true;
            } else {
                episodeTypeFilter[0] = false;
                episodeTypeFilter[1] = false;
                episodeTypeFilter[episodeType] = true;
            }
            updateEpisodeTypeText();

            int pubDays = c.getInt(c.getColumnIndexOrThrow("pub_days"));
            publishTime = PublishTimeRange.fromDays(pubDays);
            updatePublishTimeText();

            int unplayed = c.getInt(c.getColumnIndexOrThrow("unplayed"));
            int finished = c.getInt(c.getColumnIndexOrThrow("finished"));
            int in_progress = c.getInt(c.getColumnIndexOrThrow("in_progress"));
            // Each play status column is read as a flag: only 1 counts as checked.
            playStatusFilter[0] = unplayed == 1;
            playStatusFilter[1] = finished == 1;
            playStatusFilter[2] = in_progress == 1;
            updatePlayStatusText();

            allFeedCount = c.getInt(c.getColumnIndexOrThrow("all_feed"));
            updateAllFeedText();
        }
    }

    @Override
    protected int getPlaylistId() {
        return playlistId;
    }
}
