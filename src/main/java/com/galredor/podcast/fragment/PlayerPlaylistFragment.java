/*
 * Shows the currently playing playlist in a list filled by a cursor loader over the provider's
 * playing-playlist uri. The loader starts lazily, the first time the fragment changes from hidden
 * to shown. Each finished load swaps the cursor into the adapter and moves the list to the saved
 * playlist position. Row taps go to PlaylistItemClickListener, which reads the tapped item through
 * the adapter field.
 */
package com.galredor.podcast.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.PlayingPlaylistAdapter;
import android.util.Log;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;

public class PlayerPlaylistFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Columns the playing-playlist adapter reads for each row.
     */
    static final String[] projection = new String[]{
            "_id",
            "track_order",
            "title",
            "feed_title",
            "_id",
            "duration",
            "length",
            "feed_id",
            "downloaded"};
    Context context;
    PlayingPlaylistAdapter adapter;
    private int playlistId;
    private ListView playlistView;
    /**
     * Guards initLoader so that showing the fragment again does not start the loader a second
     * time.
     */
    private boolean loaderStarted = false;

    public PlayerPlaylistFragment() {
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept for the click path, which starts the player service with this context.
        context = getActivity();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        TimingLogger timingLogger = new TimingLogger("PlayerPlaylistFragment", "onCreateView");
        View view = layoutInflater.inflate(R.layout.fragment_player_playlist, viewGroup, false);
        timingLogger.addSplit("inflater.inflate");
        adapter = new PlayingPlaylistAdapter(getActivity());
        timingLogger.addSplit("new PlayingPlaylistAdapter");
        playlistView = (ListView) view.findViewById(R.id.player_playlist);
        timingLogger.addSplit("findViewById");
        playlistView.setAdapter(adapter);
        timingLogger.addSplit("setAdapter");
        playlistView.setOnItemClickListener(new PlaylistItemClickListener(this));
        timingLogger.addSplit("setOnItemClickListener");
        // The splits for inflate, adapter creation, view lookup and listener setup are logged
        // together here, and only when the tag is loggable at verbose level.
        timingLogger.dumpToLog();
        return view;
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to visible starts the loader, and only once per fragment instance.
        if (!hidden && !loaderStarted) {
            getLoaderManager().initLoader(0, null, this);
            this.loaderStarted = true;
        }
    }

    public static PlayerPlaylistFragment newInstance(int position) {
        PlayerPlaylistFragment playlistFragment = new PlayerPlaylistFragment();
        Bundle arguments = new Bundle();
        // The position is stored in the arguments under the key "PlayerPlaylistFragment".
        arguments.putInt("PlayerPlaylistFragment", position);
        playlistFragment.setArguments(arguments);
        return playlistFragment;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // No selection or sort order is passed, so the provider uri alone decides the rows and
        // their order.
        return new CursorLoader(getActivity(),
                PodcastProvider.playingPlaylistUri, projection, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // The saved index defaults to 0, the top, when it was never stored, and Integer.MAX_VALUE
        // is skipped so the list stays where it is; an index of 4, for example, jumps straight to
        // row 4 without animation.
        int playlistIndex = PodcastApplication.getPreferences(getActivity()).getInt("playlist_index", 0);
        if (playlistIndex != Integer.MAX_VALUE) {
            playlistView.setSelection(playlistIndex);
        }
        Log.i("PlayerPlaylistFragment", "smoothScrollToPosition:" + playlistIndex);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Dropping the cursor stops the adapter from reading one the loader is about to close.
        this.adapter.swapCursor(null);
    }

    /**
     * Redraws the rows from the current cursor, then animates the list toward the given position.
     */
    public void refreshAndScrollTo(int position) {
        this.adapter.notifyDataSetChanged();
        playlistView.smoothScrollToPosition(position);
    }
}
