/*
 * Lists the feeds not marked deleted, loaded from the content provider through a CursorLoader
 * whose id is the current sort order's code. onActivityCreated reads the saved order and starts
 * the loader. onCreateLoader queries with that order's SQL ordering, and onCursorLoaded swaps the
 * cursor in and shows or hides the empty placeholder. A swipe starts the refresh observable, and
 * when it ends the fragment reloads the cursor and stops the spinner. Taps open the feed detail in
 * HomeActivity, long presses open a sheet whose pick marks the feed deleted, and the menu opens a
 * sort dialog.
 */
package com.galredor.podcast.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.FeedListAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.FeedSortOrder;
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

import com.galredor.podcast.DisplayUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.activity.AddFeedActivity;
import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.feed.Feed;
import com.galredor.podcast.widget.ItemClickSupport;
import com.galredor.podcast.widget.OnItemClickListener;
import com.galredor.podcast.widget.OnItemLongClickListener;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

public class FeedListFragment extends Fragment implements
		LoaderManager.LoaderCallbacks,
		Observer,
		OnItemLongClickListener, OnItemClickListener {

	/**
	 * Null until onActivityCreated sets it; the listeners and tasks reach the activity through
	 * this field.
	 */
	Activity hostActivity;
	private FeedListAdapter adapter;
	/**
	 * Its code doubles as the loader id, so each sort order runs under its own loader.
	 */
	FeedSortOrder sortOrder;
	private View emptyView;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * The refresh subscription, set by FeedRefreshListener and cancelled in onDestroy.
	 */
	Subscription subscription;
	/**
	 * Created in onCreateView and dumped after each cursor load. onActivityCreated and
	 * onCreateOptionsMenu add splits to it, so they depend on onCreateView having run first.
	 */
	private TimingLogger timingLogger;
	/**
	 * Set true by FeedListRefreshTask when a refresh starts and cleared when it ends or fails.
	 */
	boolean refreshing = false;

	/**
	 * Each call wraps a new FeedListRefreshTask, so every refresh builds its own work unit bound to this
	 * fragment.
	 */
	final Observable createRefreshObservable() {
		return Observable.create(new FeedListRefreshTask(this));
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("FeedListCursorLoader", "onCreateView");
		timingLogger = new TimingLogger("FeedListCursorLoader", "label");

		// Without this call onCreateOptionsMenu is not invoked, and the sort action would never
		// appear.
		setHasOptionsMenu(true);

		timingLogger.addSplit("start");

		View rootView = inflater.inflate(R.layout.fragment_feedlist, container,
				false);
		timingLogger.addSplit("inflater fragment_feedlist");

		emptyView = rootView.findViewById(android.R.id.empty);
		emptyView.setOnClickListener(new EmptyViewClickListener(FeedListFragment.this));

		timingLogger.addSplit("rootView emptyView");

		FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab_add_feed);
		fab.setOnClickListener(new AddFeedClickListener(FeedListFragment.this));

		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
		setupRecyclerView(recyclerView);

		// ItemClickSupport supplies tap and long-press callbacks for the RecyclerView rows and
		// routes both to this fragment.
		ItemClickSupport helper = ItemClickSupport.attach(recyclerView);
		helper.setOnItemLongClickListener(this);
		helper.setOnItemClickListener(this);

		Tracker tracker = ((PodcastApplication) getActivity().getApplication())
				.getTracker(TrackerType.APP_TRACKER);
		tracker.setScreenName(getClass().getSimpleName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(
            R.id.swipe_refresh_layout);

        refreshLayout.setColorSchemeResources(R.color.orange,
            R.color.green,
            R.color.blue);

		// Each swipe subscribes a fresh refresh task, with this fragment as its Observer.
		refreshLayout.setOnRefreshListener(new FeedRefreshListener(FeedListFragment.this));

		return rootView;
	}

	@Override
	public void onCompleted() {
		// The refresh can finish after the fragment is detached, and in that case nothing is
		// touched.
		if (isAdded()) {
			// Restarting the loader re-runs the query so the refreshed feeds appear.
			this.getLoaderManager().restartLoader(sortOrder.code, null, this);
			refreshLayout.setRefreshing(false);

			refreshing = false;
		}
	}

	@Override
	public void onError(Throwable e) {
		this.getLoaderManager().restartLoader(sortOrder.code, null, this);
		refreshLayout.setRefreshing(false);
		refreshing = false;
	}

	/**
	 * Receives from FeedListRefreshTask the urls of the feeds whose images were downloaded.
	 */
	@Override
	public void onNext(Object data) {
		onFeedImagesDownloaded((ArrayList) data);
	}

	public void onFeedImagesDownloaded(ArrayList feedUrls) {

	}

	@Override
	public void onDestroy() {
		// Stops delivery to this fragment from a refresh that is still running.
		if (subscription != null) {
			subscription.unsubscribe();
		}

		super.onDestroy();
	}

	private void setupRecyclerView(RecyclerView recyclerView) {
		int paddingTop = recyclerView.getPaddingTop();

		// push the list below the title bar
		paddingTop += DisplayUtils.getContentTopOffset(getActivity());

		// Only the top padding changes; the other three sides keep their values.
		recyclerView.setPadding(recyclerView.getPaddingLeft(),
				paddingTop,
				recyclerView.getPaddingRight(),
				recyclerView.getPaddingBottom());
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// The adapter starts without a cursor; onCursorLoaded swaps one in.
		adapter = new FeedListAdapter(getActivity(), null);
		recyclerView.setAdapter(adapter);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		hostActivity = this.getActivity();

		timingLogger.addSplit("setHasOptionsMenu");

		timingLogger.addSplit("new FeedCursorAdapter");

		timingLogger.addSplit("before initLoader");

		// The saved order code, which defaults to AddTime, selects both the ordering and the
		// loader id.
		int sortOrderIndex = PodcastApplication.getPreferences(hostActivity).getInt("feed_sort",
				FeedSortOrder.AddTime.code);

		sortOrder = FeedSortOrder.fromCode(sortOrderIndex);

		getLoaderManager().initLoader(sortOrder.code, null, this);

		timingLogger.addSplit("initLoader end");

        Resources resources = hostActivity.getResources();
        int offset1 = resources.getDimensionPixelSize(R.dimen.refresh_offset1);
        int offset2 = resources.getDimensionPixelSize(R.dimen.refresh_offset2);
        // The spinner starts at offset1 plus the action bar height, plus the status bar height
        // above KitKat, and ends offset2 further down. For example, offset1 16, bar 56 and status
        // 24 give a start of 96 and an end of 96 + offset2.
        int offset = offset1 + DisplayUtils.getActionBarHeight(hostActivity);

        // Above KitKat also add the status bar height
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            offset += DisplayUtils.getStatusBarHeight(hostActivity);
        }

        Log.i("FeedListCursorLoader", "offset:" + offset);
        refreshLayout.setProgressViewOffset(false,
            offset,
            offset + offset2);
	}

	public void onCreateOptionsMenu(Menu menu,
			MenuInflater inflater) {
		Log.i("FeedListCursorLoader", "onCreateOptionsMenu menu is null:"
				+ (menu == null));
		timingLogger.addSplit("onCreateOptionsMenu start");

		inflater.inflate(R.menu.feed_list, menu);

		timingLogger.addSplit("onCreateOptionsMenu inflate");

		timingLogger.addSplit("onCreateOptionsMenu setActionView");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for items this fragment does not handle, so the host can process them.
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.action_sort_feed:
			showSortDialog();
			break;
		default:
			result = false;
		}

		return result;
	}

	private void showSortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				hostActivity);

		builder.setTitle(R.string.feed_sort);
		// The checked item is the current order's code, so codes must match label positions.
		// SortOrderClickListener relies on the same mapping when it turns the picked position back
		// into an order.
		builder.setSingleChoiceItems(
				FeedSortOrder.getLabels(hostActivity),
				sortOrder.code,
				new SortOrderClickListener(FeedListFragment.this));

		builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(FeedListFragment.this));

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reached from the empty-placeholder click; it starts AddFeedActivity from the fragment.
	 */
	final void openAddFeedScreen() {
		Intent addFeedIntent = new Intent(hostActivity,
				AddFeedActivity.class);

		startActivity(addFeedIntent);
	}

	@Override
	public boolean onItemLongClick(RecyclerView parent, View view,
			int position, long id) {
		// The listener keeps the pressed row, so the row's tagged Feed can be read once an item is
		// picked.
		new BottomSheet.Builder(hostActivity, R.style.BottomSheet_Style)
			.sheet(R.menu.feed_list_context)
			.listener(new FeedContextMenuListener(FeedListFragment.this, view))
			.build()
			.show();

		return true;
	}

	@Override
	public void onItemClick(RecyclerView parent, View view, int position,
			long id) {
		// Each row carries its Feed as the view tag, and a row without one ignores the tap.
		Feed feed = (Feed) view.getTag();

		if (feed != null) {
			View imageView = view
					.findViewById(R.id.feedlist_feed_image);
			View titleView = view.findViewById(R.id.feedlist_feed_title);

			((HomeActivity) getActivity()).openFeedDetail(feed, imageView, titleView);
		}
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		// The placeholder is hidden while loading, and onCursorLoaded shows it again if the result
		// is empty.
		emptyView.setVisibility(View.GONE);
		// Rows marked deleted are filtered out here, so a feed marked deleted drops out of the
		// list on the next load.
		CursorLoader loader = new CursorLoader(hostActivity,
				PodcastProvider.feedUri,
				PodcastProvider.feedColumns,
				"deleted = 0 ",
				null,
				sortOrder.getSqlOrder());
		timingLogger.addSplit("create CursorLoader");

		return loader;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		onCursorLoaded(loader, (Cursor) data);
	}

	/**
	 * A null cursor is treated the same as an empty one.
	 */
	public void onCursorLoaded(Loader loader, Cursor data) {
		Log.i("FeedListCursorLoader", "onLoadFinished");

		adapter.swapCursor(data);

		if (data == null || data.getCount() == 0) {
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}

		timingLogger.addSplit("swapCursor");

		timingLogger.dumpToLog();
	}

	@Override
	public void onLoaderReset(Loader loader) {
		Log.i("FeedListCursorLoader", "onLoaderReset");
	}
}
