/*
 * Shows the log table as a list that pages backwards ten rows at a time. A level spinner in the
 * action bar filters by minimum level. Loader 0 means a fresh load and clears the list, while
 * loader 1 fetches the next older page when scrolling nears the end. minId and hasMoreLogs carry
 * the paging state between loads, and a menu action clears all logs through a confirmation dialog.
 */
package com.galredor.podcast.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.LogListAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;

public class LogViewerFragment extends Fragment implements android.support.v4.app.LoaderManager.LoaderCallbacks, AbsListView.OnScrollListener {
    /**
     * The column order here is the cursor layout that LogListAdapter reads.
     */
    static final String[] LOG_PROJECTION = new String[]{"_id", "tag", "summary", "level", "time",
            "has_stack_trace"};

    private ListView logList;
    private View footerView;

    private LogListAdapter logAdapter;

    /**
     * This is the exclusive upper bound on _id for the next page. MAX_VALUE makes the first query
     * start at the newest row.
     */
    private int minId = Integer.MAX_VALUE;
    /**
     * Set false when a page request starts and true again only when a page returns rows, so an
     * empty page stops further loading.
     */
    private boolean hasMoreLogs = true;
    /**
     * The minimum level for the query. Its value of -1 matches every level until the spinner sets
     * one.
     */
    private int level = -1;

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle savedInstanceState) {
        // Id 0 is a fresh load, so the old rows and the paging bound are reset before the query is
        // built. Id 1 keeps both and appends.
        if (id == 0) {
            logAdapter.clearLogs();
            minId = Integer.MAX_VALUE;
            footerView.setVisibility(View.VISIBLE);
        }
        Log.i("LogViewer", "onCreateLoader mMinId:" + minId + " level:" + level);
        // The query returns the ten newest rows older than minId at or above the level. For
        // example, with minId 50 and level 4 it returns ids 49 and down.
        return new CursorLoader(getActivity(), PodcastProvider.logUri, LOG_PROJECTION,
                "_id < ?  and level >= ?",
                new String[]{minId + "", level + ""}, "_id desc limit 10");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_log_viewer, container, false);
        setupLevelNavigation();
        setHasOptionsMenu(true);
        footerView = inflater.inflate(R.layout.load_more, null, false);
        logAdapter = new LogListAdapter(getActivity());
        assert rootView != null;
        logList = (ListView) rootView.findViewById(android.R.id.list);
        logList.addFooterView(footerView);
        logList.setAdapter(logAdapter);
        logList.setOnScrollListener(this);
        logList.setOnItemClickListener(new LogItemClickListener(this));
        return rootView;
    }

    private void setupLevelNavigation() {
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.log_levels, android.R.layout.simple_spinner_dropdown_item);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        assert actionBar != null;
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(spinnerAdapter, new LevelNavigationListener(this));
    }

    void reloadLogByLevel(int position) {
        // Positions map onto android.util.Log constants starting at DEBUG (3), so position 2 gives
        // 5, which is WARN.
        int newLevel = Log.DEBUG + position;// 变更日志级别
        Log.i("LogViewer", "reloadLogByLevel:" + newLevel);
        if (level != newLevel) {
            level = newLevel;// 同步当前级别
            getLoaderManager().restartLoader(0, null, this);
        }
    }

    /**
     * The footer spinner is hidden whether or not rows came back. An empty result leaves
     * hasMoreLogs false, so loading ends.
     */
    public void onLoadFinished(Loader loader, Cursor data) {
        Log.i("LogViwer", "onLoadFinished data.count" + data.getCount());
        footerView.setVisibility(View.GONE);
        if (data.getCount() > 0) {
            // The value returned by the adapter becomes the bound for the next older page.
            minId = logAdapter.appendFromCursor(data);
            hasMoreLogs = true;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        logAdapter.clearLogs();
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        // Just do Nothing
    }

    @Override
    public void onScrollStateChanged(AbsListView list, int scrollState) {
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }
        // Loading starts only after scrolling stops within five rows of the end. With 20 items, a
        // last visible position of 15 or more triggers it.
        if (logList.getLastVisiblePosition() < (logList.getCount() - 5)) {
            return;
        }
        // 同步 hasMoreLogs
        synchronized (this) {
            // The check and the clear happen together, so a second idle event before the page
            // arrives cannot start a duplicate load.
            if (hasMoreLogs) {
                hasMoreLogs = false;
            } else {
                return;
            }
        }
        footerView.setVisibility(View.VISIBLE);
        // Id 1 keeps the current rows and minId, so the new page is appended.
        getLoaderManager().restartLoader(1, null, this);
        Log.i("LogViewer", "onScrollStateChanged LOAD_MORE");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.log_viewer, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.log_viewer_action_delete:
                showClearLogDialog();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    private void showClearLogDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.log_viewer_dialog_clear_log);

        builder.setPositiveButton(android.R.string.ok, new ConfirmClearLogsListener(this));
        builder.setNegativeButton(android.R.string.cancel, new CancelClearLogsListener(this));
        builder.create().show();
    }

    final void clearLogs() {
        // The deletion runs on a background thread, and ClearLogsTask refreshes the list
        // afterwards.
        new ClearLogsTask(this).execute();
    }

}
