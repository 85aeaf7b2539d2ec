/*
 * Shows one playlist as a list of feed items, loaded through a CursorLoader from the playlist view
 * with the playlist's id as the loader id, and starts playback through PlayerService. The
 * fragment's arguments set the id, type, sort column, sort order, grouping and stream flag.
 * onCreateLoader turns these into the query's sort clause, and playItem copies them into the
 * player intent, so both order items alike. Options menu actions open confirm dialogs whose small
 * listener classes call back into package-private members such as playlistId, fab and
 * deletePlaylist. updatePlaybackState shows the floating play-all button when a different playlist
 * is playing and hides it otherwise.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.support.v7.CursorRecyclerAdapter;
import android.support.v7.FeedItemListAdapter;
import android.support.v7.PlaylistSortColumn;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TimingLogger;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.galredor.podcast.DisplayUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.activity.CreatePlaylistActivity;
import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.player.PlayerService;
import com.galredor.podcast.widget.ActionDialog;
import com.galredor.podcast.widget.CircleProgressLayout;

public class PlaylistFragment extends BaseFeedItemListFragment implements
        LoaderManager.LoaderCallbacks {

    private FeedItemListAdapter adapter;
    private String playlistName;
    /**
     * Package-private so the listener classes can read it; it is also the loader id and the id
     * appended to provider URIs.
     */
    int playlistId;
    private int selectedPosition;
    private int playlistType;
    /**
     * Code passed to PlaylistSortColumn.fromCode to pick the column name used in the query.
     */
    private int sortColumn;
    /**
     * Direction text appended after the sort column in the query and sent to the player unchanged.
     */
    private String sortOrder;
    private boolean groupByFeed;
    private boolean isStream;
    private View loadingView;
    private View emptyView;
    /**
     * Read from the arguments and passed to playItem by the play-all button; a value of -1 keeps
     * the button hidden in updatePlaybackState.
     */
    int lastFeedItemId;
    /**
     * Package-private so PlayAllListener can hide it; its tag holds a Boolean that
     * updatePlaybackState sets.
     */
    FloatingActionButton fab;
    private RecyclerView recyclerView;
    private View snackbarView;

    @Override
    public void onDownloadRequested(final FeedItem item) {
        startDownload(item);
    }

    /**
     * Asks PlayerService to play the playlist from the given index and feed
     * item. It passes the current sort column, sort order, stream flag and grouping so the service
     * can order the queue the same way the list does.
     */
    @Override
    protected void playItem(int index, int feedItemId) {

        Intent playerIntent = new Intent();
        playerIntent.setAction("com.galredor.podo2.action.PLAY_FROM_PLAYLIST");
        // The explicit class means only PlayerService receives this intent.
        playerIntent.setClass(activity, PlayerService.class);
        playerIntent.putExtra("feeditem_id", feedItemId);
        playerIntent.putExtra("index", index);
        playerIntent.putExtra("playlist_id", playlistId);
        playerIntent.putExtra("playlist_sort_column", sortColumn);
        playerIntent.putExtra("playlist_sort_type", sortOrder);
        playerIntent.putExtra("playlist_is_stream", isStream);
        playerIntent.putExtra("playlist_group_by_feed", groupByFeed);
        activity.startService(playerIntent);
    }

    @Override
    protected View getSnackbarAnchor() {
        return snackbarView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are required, because readArguments reads from the bundle directly.
        Bundle bundle = getArguments();
        readArguments(bundle);
        Log.i("PlaylistFragment", "onCreate mPlaylistName:" + playlistName);
    }

    /**
     * Copies every playlist setting from the bundle; missing int keys read as 0, missing booleans
     * as false and missing strings as null. updateArguments reuses this.
     */
    private void readArguments(Bundle bundle) {
        selectedPosition = bundle.getInt("selected_position");
        playlistId = bundle.getInt("playlist_id");
        sortColumn = bundle.getInt("sort_column");
        playlistName = bundle.getString("playlist_name");
        sortOrder = bundle.getString("sort");
        playlistType = bundle.getInt("playlist_type");
        isStream = bundle.getBoolean("is_stream");
        groupByFeed = bundle.getBoolean("is_group_by_feed");
        lastFeedItemId = bundle.getInt("last_feeditem_id");
        Log.i("PlaylistFragment", "initArgs mPlaylistId:" + playlistId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Lets the fragment add the playlist menu built in onCreateOptionsMenu.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_playlist,
                container, false);
        snackbarView = view.findViewById(R.id.snackbarPosition);
        loadingView = view.findViewById(R.id.loading);
        emptyView = view.findViewById(android.R.id.empty);

        recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        // Shifts the list down by the content top offset while keeping its other padding.
        int offset = DisplayUtils.getContentTopOffset(getActivity());
        recyclerView.setPadding(
                recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop() + offset,
                recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom());

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lm);

        fab = (FloatingActionButton) view.findViewById(R.id.playlist_fab);
        fab.setOnClickListener(new PlayAllListener(this));
        PodcastApplication application = (PodcastApplication) getActivity().getApplication();

        com.google.android.gms.analytics.Tracker tracker = application.getTracker(TrackerType.APP_TRACKER);
        // Set the screen name.
        tracker.setScreenName(getClass().getSimpleName());
        // Send a screen view.
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cached here because the loader, playItem and deletePlaylist use this field rather than
        // calling getActivity.
        activity = getActivity();
        // TimingLogger writes its splits only when verbose logging is enabled for its tag.
        TimingLogger timings = new TimingLogger("PlaylistFragment", "onActivityCreated");
        adapter = new FeedItemListAdapter(activity, PodcastApplication.downloadIds, this, isStream);
        timings.addSplit("new FeedCursorAdapter");
        // The RecyclerView was found in onCreateView, which runs before this callback.
        recyclerView.setAdapter(getAdapter());
        // The loader id equals playlistId; updateArguments relies on this to destroy the old
        // loader by id when the playlist changes.
        getLoaderManager().initLoader(playlistId, null, this);
        timings.addSplit("initLoader");
        timings.dumpToLog();
    }

    /**
     * Reuses this fragment for new arguments and swaps the loader only when the playlist id
     * changes. For example, moving from id 3 to 5 destroys loader 3 and starts loader 5, while new
     * sort settings with the same id do not reload the list.
     */
    public void updateArguments(Bundle args) {
        int lastPlaylistId = playlistId;
        readArguments(args);
        if (lastPlaylistId != playlistId) {
            Log.i("PlaylistFragment", "reload 1");
            // Hides the empty view while the new playlist loads; onLoadFinished sets it again.
            emptyView.setVisibility(View.GONE);
            getLoaderManager().destroyLoader(lastPlaylistId);
            getLoaderManager().initLoader(playlistId, null, this);
        }
    }

    /**
     * Callback that's invoked when the system has initialized the Loader and is ready to start the query. This usually happens when initLoader() is called. The loaderID argument contains the
     * ID value passed to the initLoader() call.
     */
    @Override
    /*
     * Takes action based on the ID of the Loader that's being created
     */
    public Loader onCreateLoader(int loaderID, Bundle args) {
        Log.i("PlaylistFragment", "onCreateLoader:" + loaderID);
        // Columns requested from the playlist view for each feed item row.
        String[] projection = new String[]{
                "_id",
                "feed_id",
                "title",
                "feed_title",
                "feed_link",
                "feed_url",
                "duration",
                "pub_date",
                "length",
                "last_position",
                "url", "download_id",
                "downloaded",
                "file_name",
                "play_status",
                "starred",
                "feed_forward_time",
                "feed_rewind_time",
                "type",
                "desc",
                "image_downloaded"};

        // For other types, example: grouping on with order "desc" gives "feed_id, <column> desc".
        // The column name comes from PlaylistSortColumn.fromCode(sortColumn).column.
        String sortOrder = null;
        // Type 2 passes a null sort order, so the provider's default row order applies.
        if (playlistType != 2) {
            sortOrder = "";
            if (groupByFeed) {
                sortOrder += "feed_id" + ", ";
            }
            // this.sortOrder is the field; the local variable with the same name holds the clause
            // being built.
            sortOrder += PlaylistSortColumn.fromCode(sortColumn).column + " " + this.sortOrder;
        }
        // The loader id, equal to playlistId, is appended as the last path segment of the playlist
        // view URI.
        Uri baseUri = Uri.withAppendedPath(PodcastProvider.playlistViewUri, "" + loaderID);

        return new CursorLoader(activity,
                baseUri, projection, null, null, sortOrder);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Drops the cursor so the adapter no longer holds the loader's data after a reset.
        adapter.swapCursor(null);
    }

    /**
     * Callback that's invoked when the system has finished retrieving the data specified by the sub-query.
     */
    @Override
    public void onLoadFinished(Loader loader, Object result) {
        Cursor data = (Cursor) result;
        Log.i("PlaylistFragment", "onLoadFinished mPlaylistId:" + playlistId);
        // The loading indicator is hidden on every finish, whether the result is empty or not.
        loadingView.setVisibility(View.GONE);
        adapter.swapCursor(data);
        if (data.getCount() == 0) {
            Log.i("PlaylistFragment", "onLoadFinished count 0");
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            // Playback state is refreshed only when there are rows; for an empty list the play-all
            // button keeps whatever state it had.
            updatePlaybackState();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.i("PlaylistFragment", "onCreateOptionsMenu menu is null:" + (menu == null));
        inflater.inflate(R.menu.playlist, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Type 1 playlists hide the delete action; other types keep it.
        if (playlistType == 1) {
            MenuItem deleteMenu = menu.findItem(R.id.action_delete_playlist);
            if (deleteMenu != null) {
                deleteMenu.setVisible(false);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_mark_all_as_read:
                showMarkAllPlayedDialog();
                return true;
            case R.id.action_delete_playlist:
                showDeleteDialog();
                return true;
            case R.id.action_edit_playlist:
                // Editing depends on the type: types 0 and 1 open CreatePlaylistActivity in edit
                // mode, type 2 gets a rename dialog, and any other type does nothing, though the
                // item still counts as handled.
                if (playlistType == 0 || playlistType == 1) {
                    openEditPlaylist();
                } else if (playlistType == 2) {
                    showRenameDialog();
                }
                return true;
            default:
                return false;
        }
    }

    private void showRenameDialog() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the dialog supplies its own container.
        View dialogContainer = inflater.inflate(R.layout.dialog_text_input_1, null);
        final EditText textInput = (EditText) dialogContainer.findViewById(R.id.text_input_1);
        textInput.setText(playlistName);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.create_playlist_name)
                .setView(dialogContainer)
                .setPositiveButton(android.R.string.ok, new RenamePlaylistListener(this, textInput))
                .create();
        // Asks for the soft keyboard to show with the dialog, so the name field can be edited at
        // once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        dialog.show();
    }

    /**
     * Shows the confirm dialog for marking every item in this playlist as played.
     */
    private void showMarkAllPlayedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_mark_all_as_played_playlist);
        builder.setPositiveButton(android.R.string.ok, new MarkAllPlayedListener(this));
        builder.setNegativeButton(android.R.string.cancel, new CancelMarkAllListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Gives the activity what it needs to load this playlist for editing: the edit action plus the
     * name, id and list position.
     */
    private void openEditPlaylist() {
        Intent intent = new Intent(getActivity(), CreatePlaylistActivity.class);
        intent.setAction("edit");
        intent.putExtra("playlist_name", playlistName);
        intent.putExtra("playlist_id", playlistId);
        intent.putExtra("selected_position", selectedPosition);
        startActivity(intent);
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_delete_playlist);
        builder.setPositiveButton(android.R.string.ok, new DeletePlaylistListener(this));
        builder.setNegativeButton(android.R.string.cancel, new CancelDeleteListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Runs on the main thread from the dialog button. It deletes the playlist row by id through
     * the provider, then opens HomeActivity with selected position 1.
     */
    final void deletePlaylist() {
        activity.getContentResolver().delete(Uri.withAppendedPath(PodcastProvider.playlistUri, "" + playlistId), null, null);
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        intent.putExtra("selected_position", 1);
        startActivity(intent);
    }

    /**
     * The path depends on the item. A not-yet-downloaded item in a non-stream playlist starts a
     * download, and the progress view is toggled first only if it is not already downloading.
     * Otherwise the view is toggled, and its playing state then decides between pausing and
     * playing.
     */
    @Override
    public void onDownloadProgressClick(final CircleProgressLayout circleProgress, final FeedItem item) {
        if (!item.isDownloaded() && !isStream) {
            if (!circleProgress.isDownloading()) {
                circleProgress.onClick(circleProgress);
            }
            startDownload(item);
        } else {
            circleProgress.onClick(circleProgress);
            Log.i("PlaylistFragment", "circleProgress.isPlaying:" + circleProgress.isPlaying());
            // isPlaying is read after circleProgress.onClick has run, so it reflects whatever that
            // call changed.
            if (circleProgress.isPlaying()) {
                pausePlayback();
            } else {
                // The downloaded flag is passed to runIfAllowed, and PlayItemRunnable carries the
                // item so it plays from its own position.
                ActionDialog dialog = new ActionDialog(getActivity(), new PlayItemRunnable(this, item));
                dialog.runIfAllowed(item.isDownloaded());
            }
        }
    }

    @Override
    protected CursorRecyclerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void onStreamChosen() {
        // Nothing happens without a selected item. Stream playlists confirm first and then play
        // the selection through PlayStreamRunnable; other playlists hand the item to the shared
        // stream menu action.
        if (selectedItem != null) {
            if (isStream) {
                ActionDialog dialog = new ActionDialog(getActivity(), new PlayStreamRunnable(this));
                dialog.confirm();
            } else {
                com.galredor.podcast.feed.MenuEntry.StreamAction.perform(getActivity(), selectedItem, this);
            }
        }
    }

    @Override
    protected void playCurrentItem() {
        // Assumes selectedItem is set; downloaded items play at once, and others go through the
        // stream choice path.
        if (selectedItem.isDownloaded()) {
            playItem(selectedItem.getPosition(), selectedItem.getItemId());
        } else {
            onStreamChosen();
        }
    }


    /**
     * The play-all button is turned off when another playlist is playing, unless lastFeedItemId
     * is -1. The tag records the enabled state as a Boolean.
     */
    @Override
    protected void updatePlaybackState() {
        super.updatePlaybackState();
        boolean allDisabled = false;
        // Example: playingPlaylistId 4, playlistId 7 and lastFeedItemId 12 give a disabled tag and
        // a shown button; matching ids, or a lastFeedItemId of -1, hide it.
        if (playingPlaylistId != playlistId && lastFeedItemId != -1) {
            allDisabled = true;
        }
        Log.i("PlaylistFragment", allDisabled + " onPlayStatusChanged currentPlaylistId:" + playingPlaylistId + " mPlaylistId:" + playlistId + " mLastFeedItemId:" + lastFeedItemId);
        if (allDisabled) {
            // Tag false goes with a visible button and tag true with a hidden one.
            fab.setTag(false);
            fab.show();
        } else {
            fab.setTag(true);
            fab.hide();
        }
    }


}
