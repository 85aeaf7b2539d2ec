/*
 * Shows a navigation drawer whose list holds the playlists loaded through a CursorLoader from
 * PodcastProvider, plus one header row and several footer rows. The header shows the last update
 * time and a settings button. The footers are a divider, create playlist, donate and feedback. The
 * host activity must implement NavigationDrawerCallbacks and call setUp, which wires the
 * DrawerLayout and toggle and starts the loader. Each finished load swaps the cursor into the
 * adapter and posts a reselection of currentPosition. selectItem maps list positions to adapter
 * indexes through headerCount, checks the row, stores the item's fields in prefs and notifies the
 * activity. loadLastDrawer rebuilds that item from prefs when no saved position exists.
 */
package com.galredor.podcast.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.DrawerItem;
import android.support.v7.PlaylistAdapter;
import android.support.v7.rg;
import android.support.v7.PlaylistSortColumn;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends Fragment implements LoaderManager.LoaderCallbacks {

    /**
     * Remember the position of the selected item.
     */
    private static final String KEY_SELECTED_POSITION = "selected_navigation_drawer_position";
    private static final String TAG = "NavigationDrawer";
    /**
     * Shared preference key tracking whether the user has learned about the drawer.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    ActionBarDrawerToggle drawerToggle;
    /**
     * Read from preferences in onCreate and false when nothing is stored.
     */
    boolean userLearnedDrawer;
    ListView drawerList;
    View dividerView;
    View createPlaylistFooter;
    View feedbackFooter;
    View donateFooter;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    /**
     * A list position that counts the header row, not an adapter index. Integer.MIN_VALUE means no
     * position is chosen yet: onActivityCreated then calls loadLastDrawer and onCursorLoaded skips
     * reselection.
     */
    public int currentPosition = Integer.MIN_VALUE;
    private PlaylistAdapter adapter;
    private Handler handler;
    private TextView lastUpdateText;
    /**
     * Set from the host activity in onAttach and cleared in onDetach. selectItem calls it only
     * when it is non-null.
     */
    NavigationDrawerCallbacks callbacks;
    private Prefs prefs;
    // Number of header views above the playlist items; set once the header is added
    private int headerCount = 0;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The cast is needed because the raw LoaderCallbacks type hands over an Object, while the
        // loader from onCreateLoader delivers a Cursor.
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here because onCreateView, which runs after onCreate, reads prefs in
        // addLastUpdateHeader.
        prefs = PodcastApplication.getPreferences(getActivity());

        userLearnedDrawer = prefs.getBoolean(PREF_USER_LEARNED_DRAWER, false);

        if (savedInstanceState != null) {
            // A restored value moves currentPosition off the sentinel, so onActivityCreated skips
            // loadLastDrawer and the next load reselects this position.
            currentPosition = savedInstanceState.getInt(KEY_SELECTED_POSITION);
            Log.i(TAG, "savedInstanceState position\uff1a" + currentPosition);
        }

        // Created on the thread running onCreate and used by onCursorLoaded to post the
        // reselection after a cursor swap.
        handler = new Handler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Indicate that this fragment would like to influence the set of actions in the action bar.
        setHasOptionsMenu(true);

        // Set up the drawer's list view with items
        adapter = new PlaylistAdapter(
                // Context of the app
                getActionBar().getThemedContext());

        // drawerList is non-null here because onCreateView runs before onActivityCreated.
        drawerList.setAdapter(adapter);

        if (currentPosition == Integer.MIN_VALUE) {
            // figure out last drawer
            loadLastDrawer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = (ListView) v.findViewById(R.id.drawer_list);

        // The footers are added before the header, but ListView places header views before the
        // adapter rows anyway. The result is the header at position 0, playlists from position 1,
        // then the footers.
        addDrawerFooters(inflater, drawerList);

        drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

        //add header
        addLastUpdateHeader(inflater, drawerList);

        // With one header view, adapter index = list position - 1 everywhere below.
        headerCount = 1;

        return v;
    }

    /**
     * The divider is added with isSelectable false so clicks on it are ignored. The create, donate
     * and feedback footers are added selectable, so the item click listener receives them.
     */
    private void addDrawerFooters(LayoutInflater inflater, ViewGroup parent) {
        View divider = inflater.inflate(R.layout.drawer_divider, parent, false);
        dividerView = divider;

        // list divider
        drawerList.setFooterDividersEnabled(true);
        drawerList.addFooterView(divider, null, false);

        // create new playlist
        createPlaylistFooter = inflater.inflate(R.layout.drawer_footer_create_playlist, parent, false);

        drawerList.addFooterView(createPlaylistFooter);

        donateFooter = inflater.inflate(R.layout.drawer_footer_donate, parent, false);

        drawerList.addFooterView(donateFooter);

        feedbackFooter = inflater.inflate(R.layout.drawer_footer_feedback, parent, false);

        drawerList.addFooterView(feedbackFooter);
    }

    /**
     * Re-renders the header from the same prefs keys that addLastUpdateHeader reads. When no time
     * is stored (0), it sets an empty string instead of formatting the template.
     */
    final void updateLastUpdateText() {
        // Stays null until onCreateView has added the header, so calls made earlier do nothing.
        if (lastUpdateText != null) {
            long lastUpTime = prefs.getLong("last_update_time", 0L);

            boolean isManual = prefs.getBoolean(
                    "is_last_update_manually", false);

            String timeDisplay = "";
            if (lastUpTime > 0) {
                Time now = new Time();
                now.setToNow();
                // Relative span at minute resolution, abbreviated. For a time five minutes before
                // now, it yields an abbreviated "5 minutes ago" form.
                timeDisplay = DateUtils.getRelativeTimeSpanString(lastUpTime,
                        now.toMillis(true), DateUtils.MINUTE_IN_MILLIS,
                        DateUtils.FORMAT_ABBREV_RELATIVE).toString();

                // The manual marker comes from a string resource and is empty for automatic
                // updates, so the template always gets two arguments.
                String manually = isManual ? getString(R.string.drawer_last_update_is_manual)
                        : "";
                timeDisplay = String.format(getString(R.string.drawer_last_update),
                        timeDisplay, manually);
            }

            lastUpdateText.setText(timeDisplay);
        }
    }

    private void addLastUpdateHeader(LayoutInflater inflater, ViewGroup parent) {
        View header = inflater.inflate(R.layout.drawer_last_update, parent, false);

        // The header is not selectable, but the settings button inside it gets its own click
        // listener below.
        drawerList.addHeaderView(header, null, false);

        lastUpdateText = (TextView) header.findViewById(R.id.drawer_header_last_update);

        long lastUpTime = prefs.getLong("last_update_time", 0L);

        boolean isManual = prefs.getBoolean(
                "is_last_update_manually", false);

        final String template = getString(R.string.drawer_last_update);
        String timeDisplay;

        if (lastUpTime > 0) {
            Time now = new Time();
            now.setToNow();
            timeDisplay = DateUtils.getRelativeTimeSpanString(lastUpTime,
                    now.toMillis(true), DateUtils.MINUTE_IN_MILLIS,
                    DateUtils.FORMAT_ABBREV_RELATIVE).toString();

            String manually = isManual ? getString(R.string.drawer_last_update_is_manual)
                    : "";

            timeDisplay = String.format(template, timeDisplay, manually);
        } else {
            // The template is still formatted with two empty arguments, so its fixed text shows
            // even before any update has happened.
            timeDisplay = String.format(template, "", "");
        }

        lastUpdateText.setText(timeDisplay);

        // setting
        header.findViewById(R.id.drawer_header_setting).setOnClickListener(
                new DrawerButtonClickListener(this));
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, int curPos, Toolbar toolbar) {
        // fragmentId must exist in the activity's view hierarchy; closeDrawer in selectItem later
        // uses this view.
        fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        // Overwrites any position restored in onCreate or loaded from prefs. The loader started
        // below then reselects this value in onCursorLoaded.
        currentPosition = curPos;
        // set a custom shadow that overlays the main content when the drawer opens
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new DrawerToggle(
                this,
                getActivity(),
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,  /* "open drawer" description for accessibility */
                R.string.navigation_drawer_close  /* "close drawer" description for accessibility */
        );

        // Posting defers SyncStateRunnable until the DrawerLayout's queue runs it, after this
        // setup has finished.
        this.drawerLayout.post(new SyncStateRunnable(this));

        this.drawerLayout.setDrawerListener(drawerToggle);

        // Loader id 0 with this fragment as callbacks. Each result arrives in onLoadFinished and
        // goes on to onCursorLoaded.
        getLoaderManager().initLoader(0, null, this);
    }

    public void selectItem(int position, boolean manually) {

        Log.i(TAG, "selectItem:" + position + " getSelectedItemPosition:" + drawerList.getCheckedItemPosition() + drawerList.getSelectedItemPosition());
        // A negative position counts back from the end of the adapter, so -1 becomes the last
        // adapter index (the newest playlist); the header offset is added to make it a list
        // position.
        if (position < 0) {
            position += adapter.getCount() + headerCount;

            Log.i(TAG, "minus selectItem:" + position);
        }

        // Example with 5 playlists and headerCount 1: position -1 becomes 5 above, which is
        // adapter index 4. Position 0 (the header) gives -1 and position 6 gives 5 >= 5, so both
        // fall back to list position 1. With an empty adapter, any position ends at 1 and the
        // null-item branch only logs.
        if ((position - headerCount) == -1
                || (position - headerCount) >= adapter.getCount()) {
            position = headerCount;
            Log.w(TAG, "invalid position set to 0");
        }

        // Converts the list position back to an adapter index.
        DrawerItem item = adapter.getPlaylistItem(position - headerCount);

        if (item == null) {
            Log.w(TAG, "DrawerItem is null position:" + position + " size:" + adapter.getCount());
        } else {
            // Only enabled items become the checked row and get persisted. Other items
            // still reach the callback without moving the stored selection.
            if (drawerList != null && item.isEnabled()) {
                drawerList.setItemChecked(position, true);

                // The value kept here and stored as drawer_position is the list position with the
                // header offset included.
                currentPosition = position;

                saveDrawerState(position, item);

                Log.i(TAG, "setItemChecked:" + position);
            }

            if (manually && drawerLayout != null) {
                // Only user-initiated selections close the drawer, so a reselection after a load
                // leaves it as it is.
                drawerLayout.closeDrawer(fragmentContainerView);
            }

            if (callbacks != null && adapter != null) {
                // The callback receives the list position, not the adapter index.
                callbacks.selectItem(position, item);
            }
        }
    }

    /**
     * Writes every field of the item in one editor with apply, which commits asynchronously.
     * loadLastDrawer reads the same keys, so names and types must stay in step.
     */
    private void saveDrawerState(int position, DrawerItem item) {
        prefs
                .edit()
                .putInt("drawer_item_type", item.getType())
                .putString("drawer_title", item.getTitle())
                .putInt("drawer_position", position)
                .putInt("drawer_playlist_id", item.getPlaylistId())
                .putInt("drawer_sort_column", item.getSortColumn())
                .putString("drawer_sort", item.getSortType())
                .putInt("drawer_playlist_type", item.getPlaylistType())
                .putBoolean("drawer_is_stream", item.isStream())
                .putBoolean("drawer_is_group_by_feed", item.isGroupByFeed())
                .putInt("drawer_last_feeditem_id", item.getLastFeedItemId()).apply();
    }

    /**
     * Runs only when no position was restored. It relies on callbacks, which onAttach sets before
     * onActivityCreated. The row is checked before the loader has filled the list.
     */
    private void loadLastDrawer() {
        int lastType = prefs.getInt("drawer_item_type", 0);
        DrawerItem item;

        // Only type 3 is rebuilt from the stored fields. Every other stored type, and the default
        // of 0 when nothing was saved, falls back to the feed list item.
        if (lastType == 3) {
            String title = prefs.getString("drawer_title",
                    getString(R.string.app_name));
            int playlistId = prefs.getInt("drawer_playlist_id",
                    -10);
            int sortColumn = prefs.getInt("drawer_sort_column",
                    PlaylistSortColumn.indexOfCode(0));
            String sortType = prefs.getString("drawer_sort", "");
            int playlistType = prefs.getInt("drawer_playlist_type", 0);
            boolean isStream = prefs.getBoolean("drawer_is_stream",
                    false);
            boolean isGroupByFeed = prefs.getBoolean(
                    "drawer_is_group_by_feed", false);
            int lastFeedItemId = prefs.getInt("drawer_last_feeditem_id",
                    -1);
            item = DrawerItem.createPlaylistItem(getActivity(), title, 0, playlistId,
                    sortColumn, sortType, playlistType, isStream, isGroupByFeed, lastFeedItemId);
        } else {
            item = DrawerItem.createFeedListItem(getActivity());
        }

        // The stored value is a list position saved by saveDrawerState and falls back to 0 when
        // absent. Because currentPosition is no longer the sentinel, onCursorLoaded will post a
        // reselection of it.
        currentPosition = prefs.getInt("drawer_position", 0);
        Log.i(TAG, currentPosition + " position loadLastDrawer last drawer type\uff1a" + lastType);

        callbacks.selectItem(currentPosition, item);

        if (drawerList != null) {
            drawerList.setItemChecked(currentPosition, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Enforces the NavigationDrawerCallbacks contract at attach time and rethrows with a
            // message that names it.
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no selection reaches a detached activity; selectItem checks for null
        // first.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated fragment restores it in onCreate instead of calling
        // loadLastDrawer.
        outState.putInt(KEY_SELECTED_POSITION, currentPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the new configuration the drawer toggle component.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle handles the home/up press first and consumes it.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        if (item.getItemId() == R.id.action_example) {
            Toast.makeText(getActivity(), "Example action.", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private ActionBar getActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Each row of the summary URI becomes one drawer playlist item built by PlaylistAdapter
        // from these columns.
        Uri uri = PodcastProvider.playlistSummaryUri;

        String[] projection = {"_id",
                "playlist_name",
                "playlist_sort_type",
                "playlist_feeditem_count",
                "playlist_pre_defined",
                "playlist_sort_column",
                "playlist_stream",
                "playlist_group_by_feed",
                "playlist_last_feeditem_id"
        };

        String selection = null;
        String[] selectionArgs = null;
        // Ascending _id order is what lets selectItem's -1 reach the row with the highest _id.
        String sortOrder = "_id";

        return new CursorLoader(
                getActivity(),
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder);
    }

    public void onCursorLoaded(Loader loader, Cursor data) {
        // Results that arrive before onActivityCreated has built the adapter, or before onCreate
        // has made the handler, are dropped.
        if (adapter == null || handler == null) {
            return;
        }

        Log.i(TAG, currentPosition + " position onLoadFinished cursor.count:"
                + data.getCount());

        adapter.swapCursor(data);

        if (currentPosition != Integer.MIN_VALUE) {
            // Posted instead of called directly, so the reselection runs after the list has
            // processed the swapped cursor.
            handler.post(new SelectItemRunnable(this));
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Only notifies the adapter; the cursor is not swapped out here.
        adapter.notifyDataSetChanged();
    }

    public rg createDrawerCallback() {
        // Returns a new DonateListener bound to this fragment on each call.
        return new DonateListener(this);
    }

    public void setDrawerLockMode(int drawerLockMode) {
        // drawerLayout is assigned in setUp, so this must be called after setUp.
        drawerLayout.setDrawerLockMode(drawerLockMode);
    }

}
