/*
 * Lets the user pick which feeds belong to a playlist from a multi-choice list, with a select-all
 * switch and a done button placed in the action bar. The arguments supply a playlist id, an
 * all-feed value and any preselected feed ids, which fill selectedFeedIds. The item, switch and
 * done listeners in this package all read or change that shared set and call updateSelectAllLabel.
 * The done listener sends the result to the host activity. A cursor loader over the playlist-feed
 * view supplies the rows.
 */
package com.galredor.podcast.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.PlaylistFeedAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;

import java.util.ArrayList;
import java.util.HashSet;

public class PlaylistFeedSelectFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private int playlistId;
    /**
     * Read from "all_feed" and -1 when absent; -1 turns the select-all switch on during setup.
     */
    int allFeed;
    /**
     * Raw set of Integer feed ids shared with the adapter and the click listeners; as a set it
     * drops duplicates, so a repeated preselected id counts once.
     */
    HashSet selectedFeedIds = new HashSet();

    ListView listView;
    SwitchCompat selectAllSwitch;
    private View doneButton;

    private PlaylistFeedAdapter adapter;

    FeedSelectListener listener;
    /**
     * True when the arguments carried a preselected list, even an empty one, and passed on to the
     * adapter.
     */
    private boolean hasSelection = false;

    public static PlaylistFeedSelectFragment newInstance(int playlistId, int allFeed, ArrayList selectedFeedIds) {
        PlaylistFeedSelectFragment fragment = new PlaylistFeedSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("all_feed", allFeed);
        bundle.putInt("playlist_id", playlistId);
        bundle.putIntegerArrayList("selected_feed_id", selectedFeedIds);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Omits the playlist id, so onCreate reads 0 for it.
     */
    public static PlaylistFeedSelectFragment newInstance(int allFeed, ArrayList selectedFeedIds) {
        PlaylistFeedSelectFragment fragment = new PlaylistFeedSelectFragment();
        Bundle args = new Bundle();
        args.putInt("all_feed", allFeed);
        args.putIntegerArrayList("selected_feed_id", selectedFeedIds);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // 0 is used when no playlist id was supplied, as happens with the two-argument
            // newInstance.
            playlistId = getArguments().getInt("playlist_id", 0);
            allFeed = getArguments().getInt("all_feed", -1);
            ArrayList<Integer> selectedFeed = getArguments().getIntegerArrayList("selected_feed_id");

            if (selectedFeed != null) {
                hasSelection = true;
                for (int feedId : selectedFeed) {
                    selectedFeedIds.add(feedId);
                }
            }
            Log.i("PlaylistFeedSelect", "onCreate playlistId:" + playlistId + " allFeed:" + allFeed + "selectedFeed.size:"
                    + selectedFeedIds.size());
            Log.i("PlaylistFeedSelect", "selectedFeed" + selectedFeedIds);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // FeedSelectListener.
        listener = (FeedSelectListener) activity;
        Log.i("PlaylistFeedSelect", "onAttach set  listener:" + listener);
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Runs before the list exists, so selectAllSwitch is set before any item click can update
        // its label.
        setupActionBar();

        View view = layoutInflater.inflate(R.layout.fragment_playlist_feed_select, viewGroup, false);

        listView = (ListView) view.findViewById(android.R.id.list);

        // Multiple-choice mode lets the click listener keep several rows checked at once.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        listView.setOnItemClickListener(new FeedSelectItemClickListener(this));

        // Loader id 0; if a loader with this id already exists, initLoader reuses it when the view
        // is recreated.
        getLoaderManager().initLoader(0, null, this);

        return view;
    }

    protected void setupActionBar() {
        ActionBar bar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // The mask covers home, title and custom, but only custom is switched on, so the home icon
        // and title are hidden and the custom layout is shown.
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                ActionBar.DISPLAY_SHOW_HOME |
                ActionBar.DISPLAY_SHOW_TITLE |
                ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.layout.feed_select_actionbar);
        doneButton = bar.getCustomView().findViewById(R.id.select_playlist_feed_done);
        selectAllSwitch = (SwitchCompat) bar.getCustomView().findViewById(R.id.feed_select_all_switch);
        selectAllSwitch.setSwitchPadding(20);
        if (allFeed == -1) {
            selectAllSwitch.setChecked(true);
        }
        // The first label uses allFeed as its count, so allFeed 3 with the switch off shows 3;
        // with allFeed -1 the switch is on and the select-all text shows instead.
        updateSelectAllLabel(allFeed);

        selectAllSwitch.setOnClickListener(new SelectAllClickListener(this));
        doneButton.setOnClickListener(new DoneClickListener(this));

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        String[] projection = new String[]{
                "_id",
                "title",
                "image_downloaded",
                "link",
                "subtitle",
                "url",
                "last_update",
                "total_num",
                "waiting_download_num",
                "unread_num",
                "auto_download",
                "playlist_id"
        };
        // The playlist id is passed as the only selection argument, with a null selection string.
        return new CursorLoader(getActivity(), PodcastProvider.playlistFeedViewUri,
                projection, null, new String[]{"" + playlistId}, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.i("PlaylistFeedSelect", "onLoadFinished cursor:" + cursor.getCount());

        // A new adapter is built on every finished load and given the shared selection set, so the
        // rows can show their checked state.
        adapter = new PlaylistFeedAdapter(getActivity(), cursor, selectedFeedIds, hasSelection);
        listView.setAdapter(adapter);
        Log.i("PlaylistFeedSelect", "onLoadFinished selectedFeed:" + selectedFeedIds.size());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * With the switch on, the count is ignored; with it off, the count fills the format string, so
     * 2 selected feeds gives that text formatted with 2.
     */
    void updateSelectAllLabel(int feedCount) {
        if (selectAllSwitch.isChecked()) {
            selectAllSwitch.setText(R.string.playlist_feed_select_all);
        } else {
            selectAllSwitch.setText(String.format(getString(R.string.playlist_feed_select), feedCount));
        }
    }
}
