/*
 * Shows one podcast feed taken from the host activity's intent extra "feed". The screen has a
 * header with the feed's title, counts, last update time and auto-download switch, an optional
 * cover photo, and a list of the feed's items loaded through a CursorLoader on
 * PodcastProvider.feedItemUri. onCreateView must run first: it sets feed and every view the other
 * methods use, fills the header, starts the cover load on first creation, and starts the loader
 * whose query onCreateLoader builds from showAllItems. recomputePhotoAndScrollingMetrics then
 * sizes the photo, the header background and the list's top padding from the laid-out header and
 * the screen width, and returns the list to the top. The auto-download setting and the header
 * colors are written to the feed's row through FeedValuesUpdateTask. As an rx Observer, the
 * fragment stops the swipe refresh spinner when a refresh completes or fails.
 */
package com.galredor.podcast.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.CursorRecyclerAdapter;
import android.support.v7.FeedImageLoader;
import android.support.v7.FeedItemListAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galredor.podcast.DisplayUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.feed.Feed;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.MenuEntry;
import com.galredor.podcast.player.PlayerService;
import com.galredor.podcast.widget.ActionDialog;
import com.galredor.podcast.widget.CircleProgressLayout;
import com.galredor.podcast.widget.DividerItemDecoration;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

/**
 * Shows a feed's header and the list of its items.
 */
public class FeedDetailFragment extends BaseFeedItemListFragment implements 
	LoaderManager.LoaderCallbacks, Observer{
	/**
	 * Created in onCreateView with the application-wide PodcastApplication.downloadIds and this
	 * fragment as its callback. onLoadFinished swaps each new cursor into it, and onLoaderReset
	 * clears it.
	 */
	private FeedItemListAdapter feedItemAdapter;
    /**
     * Both paddings are copied from headerFeedContentsView each time
     * recomputePhotoAndScrollingMetrics gets past its laid-out-header check. Without an image, the
     * top padding is zeroed just before it is read.
     */
    int headerPaddingTop;
    int headerPaddingBottom;

    /**
     * The height that the header is "anchored" to (i.e. the height for the header at scroll=0), in
     * pixels.
     */
    private int headerHeightPixels;

    /**
     * The top clearance (in pixels) of the header: the content top offset minus the header's
     * top padding.
     */
    int headerTopClearance;

    /** The speed chosen in the feed settings dialog; -1 turns the feed's own speed off. */
    float playbackSpeed;

    /**
     * Height for the photo. This changes depending on orientation.
     */
    int photoHeightPixels;
    
    /**
     * Set to 0 by recomputePhotoAndScrollingMetrics at the same moment it scrolls the list back to
     * its first item, so the stored offset and the real position agree.
     */
    int listScrollY;

    /**
     * Cleared by onConfigurationChanged before it recomputes. The recompute sets it again only
     * when the photo height comes out positive, or at once when there is no image; a zero screen
     * width with an image leaves it false.
     */
    boolean photoMetricsReady;

    private View loadingView;
    private View loadAllItemView;
    private TextView feedTitleView;
    private TextView queueCountView;
    private TextView lastUpdateView;
    private TextView undownloadCountView;
    private SwitchCompat autoDownloadSwitch;

    private ImageView feedImageScrimView;
    ImageView feedImageView;
    View feedImageContainer;
    private View rootView;

    /**
     * Cache for getScreenWidth; 0 means it has not been measured yet.
     */
    private int screenWidth;
    /**
     * Picks the photo-height branch, the header background padding and the header's top padding in
     * recomputePhotoAndScrollingMetrics.
     */
    boolean hasImage;

    RecyclerView feedItemListView;
    /**
     * Unsubscribed in onDestroy when set, so a pending refresh stops calling back into this
     * fragment once it is destroyed.
     */
    Subscription subscription;

    FloatingActionButton floatingActionButton;

    /**
     * Read from the intent in onCreateView and read again in onCreateOptionsMenu. Most methods
     * dereference it without a check, so the extra must be present.
     */
    Feed feed;
    
    /**
     * Null until the menu is created, or when the share item has no provider; updateShareIntent
     * does nothing in that case.
     */
    private ShareActionProvider shareActionProvider;

    /**
     * False while the cover image is still loading; set once it has arrived or failed, or at
     * first creation when the feed has no image to load.
     */
    boolean coverLoadDone;
    
    private RecyclerView.OnScrollListener scrollListener;
    
    /**
     * Attached to feedImageView's view tree observer in onCreateView; it receives this fragment.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new FeedDetailLayoutListener(this);

    private View.OnTouchListener touchListener = new DispatchTouchListener(this);

    private View.OnDragListener dragListener = new DispatchDragListener(this);
    
    /**
     * False restricts the query in onCreateLoader to recent or downloaded unplayed items and makes
     * onLoadFinished show the load-all view; true loads every non-deleted item and hides that
     * view.
     */
    boolean showAllItems = false;
    
    View headerBgView;
    private View headerBgFillView;
    View headerFeedView;
    private View snackbarPositionView;
    
    View headerFeedContentsView;
    private SwipeRefreshLayout swipeRefreshLayout;
    
	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them; the
	 * feed comes from the activity intent instead of arguments.
	 */
	public FeedDetailFragment() {
    }

    /**
     * Wraps the feed refresh task in an observable for subscribers such as swipe refresh.
     */
    final Observable createRefreshObservable(){
		// FeedDetailRefreshTask is the subscribe action, so the refresh work starts only when
		// something subscribes and runs again for each new subscription.
		return Observable.create(new FeedDetailRefreshTask(this));
	}
	
	@Override
	public void onDestroy() {
		if (subscription != null)
			subscription.unsubscribe();
		super.onDestroy();
	}

	@Override
	public void onCompleted() {
		// onCompleted and onError both stop the spinner, so a failed refresh does not leave it
		// running; the error itself is otherwise dropped.
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onError(Throwable th) {
		swipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onNext(Object result) {
		// Each emitted value is cast to ArrayList; a value of any other type throws
		// ClassCastException here.
		onFeedImagesDownloaded((ArrayList) result);
	}

	public void onFeedImagesDownloaded(ArrayList feedUrls) {
		
	}

	@Override
	public void onDownloadRequested(FeedItem item) {
		startDownload(item);
	}
	


    @Override
    protected void playItem(int itemIndex, int feedItemId) {
        // Explicit intent to PlayerService: it carries the list position as "index", the feed id
        // and the item id, and the service works out playback from these extras.
        Intent intent = new Intent();
        intent.setAction("com.galredor.podo2.action.PLAY_FROM_FEED_DETAIL");
        intent.setClass(activity, PlayerService.class);
        intent.putExtra("index", itemIndex);
        intent.putExtra("feed_id", feed.getFeedId());
        intent.putExtra("feeditem_id", feedItemId);
        activity.startService(intent);
    }

    @Override
    protected View getSnackbarAnchor(){
        return snackbarPositionView;
    }

    @Override
    protected void playCurrentItem() {
        // A downloaded item goes through the player service; any other item is
        // streamed.
        if (selectedItem.isDownloaded()) {
        	// selectedItem must be set before this is called; its list position becomes the
        	// "index" extra in playItem.
        	playItem(selectedItem.getPosition(), selectedItem.getItemId());
        } else {
        	onStreamChosen();
        }
    }

    private void setupToolbar(Toolbar toolbar) {
        // The cast requires the host activity to be an AppCompatActivity.
        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
        compatActivity.setSupportActionBar(toolbar);
        final ActionBar actionBar = compatActivity.getSupportActionBar();

        // Show the Up button in the action bar.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // setDisplayOptions with a single flag replaces all display options, so only the up arrow
        // stays on and flags such as the title display are cleared.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        // Above KitKat the toolbar is pushed down by the status bar height. The cast assumes the
        // toolbar sits in a LinearLayout.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams toolbarParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
            toolbarParams.setMargins(0, DisplayUtils.getStatusBarHeight(compatActivity), 0, 0);
            toolbar.setLayoutParams(toolbarParams);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        activity = getActivity();

        // A missing extra leaves feed null, and the calls below then throw.
        feed = getActivity().getIntent().getParcelableExtra("feed");

        rootView = inflater.inflate(R.layout.fragment_feed_detail_v2, container, false);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.htab_toolbar);
        setupToolbar(toolbar);

        rootView.setOnTouchListener(touchListener);
        rootView.setOnDragListener(dragListener);
        headerBgView = rootView.findViewById(R.id.header_bg);
        headerBgFillView = rootView.findViewById(R.id.header_bg_fill);
        headerFeedView = rootView.findViewById(R.id.header_feed);
        headerFeedContentsView = rootView.findViewById(R.id.header_feed_contents);
        feedImageContainer = rootView.findViewById(R.id.feed_image_container);
        feedImageScrimView = (ImageView) rootView.findViewById(R.id.feed_detail_feed_image_scrim);
        feedImageView = (ImageView) rootView.findViewById(R.id.feed_detail_feed_image);
        // The listener runs on every layout pass of the image view and receives this fragment.
        feedImageView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        feedTitleView = (TextView) rootView.findViewById(R.id.feed_detail_feed_title);
        queueCountView = (TextView) rootView.findViewById(R.id.feedlist_feed_queue_count);
        undownloadCountView = (TextView) rootView.findViewById(R.id.feedlist_feed_undownload_count);
        autoDownloadSwitch = (SwitchCompat) rootView.findViewById(R.id.feed_detail_feed_auto_download);
        // Padding between the switch and its text, in pixels.
        autoDownloadSwitch.setSwitchPadding(20);
        lastUpdateView = (TextView) rootView.findViewById(R.id.feed_detail_feed_last_update);
        snackbarPositionView = rootView.findViewById(R.id.snackbarPosition);

        Log.i(TAG, "FeedDetailFragment onCreateView ：" + feed.isImageDownloaded());
        // isImageDownloaded() decides whether the header shows an image.
        hasImage = feed.isImageDownloaded();

        // Colors and the cover load run only on first creation; when re-created from saved state,
        // neither runs here.
        if (savedInstanceState == null) {
            if (hasImage) {
                coverLoadDone = false;
                // A nonzero stored image color is used as the header colors and is applied at once; the
                // image load callback then runs in any case.
                if(feed.getImageColor() != 0)
                    setHeaderColors(feed.getImageColor(), feed.getImageTextColor());
                // The loaded image goes to a target built by createCoverTarget, which receives
                // this fragment.
                FeedImageLoader.getOriginRequestForFeed(activity, feed.getUrl()).into(createCoverTarget());
            } else {
                coverLoadDone = true;
                applyDefaultColors();
            }
        }

        // The auto-download switch is hidden for a local feed.
        if (feed.isLocal()) {
            autoDownloadSwitch.setVisibility(View.GONE);
        }

        feedTitleView.setText(feed.getTitle());
        // The counts are concatenated with "" because setText(int) would treat a plain int as a
        // string resource id.
        queueCountView.setText(feed.getUnreadCount() + "");
        undownloadCountView.setText(feed.getWaitingDownloadCount() + "");
        // The relative span, for example "3 hours ago", is put into the feed_list_last_update
        // format string.
        CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(activity, feed.getLastUpdateTime(), false);
        String lastUpdate = String.format(activity.getString(R.string.feed_list_last_update), relativeTime);
        lastUpdateView.setText(lastUpdate);
        autoDownloadSwitch.setChecked(feed.isAutoDownload());

        feedItemListView = (RecyclerView) rootView.findViewById(android.R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        feedItemListView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        feedItemListView.addItemDecoration(decoration);
        loadingView = rootView.findViewById(R.id.feed_detail_loading);
        loadAllItemView = rootView.findViewById(R.id.feed_detail_load_all_item);
        feedItemAdapter = new FeedItemListAdapter(getActivity(), PodcastApplication.downloadIds, this);
        feedItemListView.setAdapter(feedItemAdapter);
        scrollListener = createScrollListener();
        // The listener is kept in a field so recomputePhotoAndScrollingMetrics can call onScrolled
        // on it directly.
        feedItemListView.setOnScrollListener(scrollListener);

        // The bundle carries feed_id to onCreateLoader. The same bundle object is handed to
        // LoaderRestartListener for the load-all view.
        Bundle bundle = new Bundle();
        bundle.putInt("feed_id", feed.getFeedId());
        // initLoader reuses an existing loader with id FEEDITEM_LIST if one exists; otherwise it
        // calls onCreateLoader with this bundle.
        getLoaderManager().initLoader(FEEDITEM_LIST, bundle, this);
        loadAllItemView.setOnClickListener(new LoaderRestartListener(this, bundle));

       /*
        * Set OnCheckedChangeListener
        */
        autoDownloadSwitch.setOnCheckedChangeListener(new AutoDownloadToggleListener(this));

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green,
                R.color.blue);
        // SwipeRefreshListener receives this fragment; the spinner is stopped again in onCompleted
        // or onError.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));

        floatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.feed_detail_fab);
        floatingActionButton.setOnClickListener(new PlayClickListener(this));

        PodcastApplication podcastApplication = (PodcastApplication) getActivity().getApplication();
        // Records one screen view under the class's simple name each time the view is created.
        Tracker tracker = podcastApplication.getTracker(TrackerType.APP_TRACKER);
        // Track this screen.
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "on resume feedImageView.drawable == null?: " + (feedImageView.getDrawable() == null));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The flag is cleared first so the new orientation is measured again rather than treated
        // as ready.
        photoMetricsReady = false;
        recomputePhotoAndScrollingMetrics();
    }

    private SimpleTarget createCoverTarget() {
        return new CoverImageTarget( this);
    }

    /**
     * Applies the background color to the header fill and the text color to the four text views
     * and the switch; it writes nothing to the database.
     */
    final void setHeaderColors(int headerBGColor, int headerTextColor){
        headerBgFillView.setBackgroundColor(headerBGColor);
        feedTitleView.setTextColor(headerTextColor);
        undownloadCountView.setTextColor(headerTextColor);
        queueCountView.setTextColor(headerTextColor);
        lastUpdateView.setTextColor(headerTextColor);
        autoDownloadSwitch.setTextColor(headerTextColor);
    }

    /**
     * Stores both colors in the feed's row through updateFeedValues; the views are not changed
     * here.
     */
    final void saveImageColors(int headerBGColor, int headerTextColor){
        Log.i(TAG, "save color:" + headerBGColor + " text color:" + headerTextColor);
        ContentValues contentValues = new ContentValues();
        contentValues.put("image_color", headerBGColor);
        contentValues.put("image_text_color", headerTextColor);
        updateFeedValues(feed.getFeedId(), contentValues);
    }

    /**
     * The header background comes from DisplayUtils.pickColorForName applied to the feed URL, and
     * the text color comes from the actionbar_text_color resource.
     */
    final void applyDefaultColors() {
        int defaultTextColor = getResources().getColor(R.color.actionbar_text_color);
        int color = DisplayUtils.pickColorForName(feed.getUrl());
        headerBgFillView.setBackgroundColor(color);
        feedTitleView.setTextColor(defaultTextColor);
        undownloadCountView.setTextColor(defaultTextColor);
        queueCountView.setTextColor(defaultTextColor);
        lastUpdateView.setTextColor(defaultTextColor);
        autoDownloadSwitch.setTextColor(defaultTextColor);
    }
    
    private RecyclerView.OnScrollListener createScrollListener() {
        return new FeedDetailScrollListener(this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Shown while the query runs and hidden again in onLoadFinished.
        loadingView.setVisibility(View.VISIBLE);
        int feedId = args.getInt("feed_id");
        // The columns the adapter reads from each row.
        String[] projection = new String[]{"_id", "feed_id", "title", "feed_title", "feed_link", "feed_url",
                "duration", "pub_date", "length", "last_position", "url", "download_id", "downloaded",
                "file_name", "play_status", "starred", "feed_forward_time", "feed_rewind_time", "type", "desc",
                "image_downloaded"};
      
        String selection;
        String[] selectionArgs;
        // Default view: items that are not deleted, belong to this feed, have play_status 0 or 2,
        // and were published in the last 30 days or are downloaded. DAY_IN_MILLIS is a long, so 30
        // days (2,592,000,000 ms) does not overflow int.
        if(!showAllItems){
            Time time = new Time();
            time.setToNow();
            // 30 days in milliseconds.
            long BOUNDARY = 30 * DateUtils.DAY_IN_MILLIS;
            selection = "deleted = 0 and feed_id = ? and play_status in (0,2) and (pub_date >= ? or downloaded = 1 )";

            // Example: with now = 3,000,000,000,000 ms the threshold is 2,997,408,000,000. An
            // older item then appears only if its downloaded column is 1.
            selectionArgs = new String[]{"" + feedId, (time.toMillis(true) - BOUNDARY) + ""};
            Log.i(TAG, " pub_date>= " + (time.toMillis(true) - BOUNDARY) + " now:" + time.toMillis(true) + " BOUNDARY:" + BOUNDARY);
        }else{
            // Show-all mode drops the play status and date rules and keeps only undeleted items of
            // this feed.
            selection = "deleted = 0 and feed_id = ? ";
            selectionArgs = new String[]{"" + feedId};
        }
        // Newest items first.
        return new CursorLoader(getActivity(), PodcastProvider.feedItemUri,
                projection, selection, selectionArgs,
                "pub_date desc");
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // The untyped callback forwards to the Cursor overload; the cast relies on the loader
        // being the CursorLoader built above.
        onLoadFinished(loader, (Cursor) data);
    }

    public void onLoadFinished(Loader loader, Cursor cursor) {
        Log.i(TAG, "onLoadFinished cursor count:" + cursor.getCount()
                + "loader.getId:" + loader.getId()
                + " isShowAll:" + showAllItems);
        // Both branches swap in the cursor the same way; they differ only in whether the load-all
        // view is shown.
        loadingView.setVisibility(View.GONE);
        if(!showAllItems){
            feedItemAdapter.swapCursor(cursor);
            loadAllItemView.setVisibility(View.VISIBLE);
            Log.i(TAG, "set load all view visible");
        }else{
            feedItemAdapter.swapCursor(cursor);
            loadAllItemView.setVisibility(View.GONE);
        }
        // Runs after every load so the base state and the FAB match the items just loaded.
        updatePlaybackState();
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // The cursor is dropped before the loader closes it, so the adapter never reads a closed
        // cursor.
        feedItemAdapter.swapCursor(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        
        // The feed field is replaced with a fresh copy from the intent. Without an activity or a
        // feed, no menu items are inflated.
        feed = activity.getIntent().getParcelableExtra("feed");
        
        if (feed == null) {
            return;
        }
        inflater.inflate(R.menu.feed_detail, menu);
        
        MenuItem shareItem = menu.findItem(R.id.menu_item_share);
        shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
        Log.i(TAG, "mShareActionProvider:" + shareActionProvider);
        if (shareActionProvider != null) {
            // The share intent is set at creation so the provider's action already carries the
            // feed URL.
            updateShareIntent();
        }
    }

    private void updateShareIntent() {
        if (shareActionProvider != null) {
            Intent shareIntent = new Intent();
            shareIntent.setType("text/plain");
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, feed.getUrl());
            shareActionProvider.setShareIntent(shareIntent);
            Log.i(TAG, "mShareActionProvider:" + shareActionProvider);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i(TAG, "onOptionsItemSelected:" + item.getItemId());
        // Unknown item ids return false, so the framework can pass them on.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_mark_all_as_read:
               confirmMarkAllPlayed(activity);
                break;
            case android.R.id.home:
                Intent upIntent = NavUtils.getParentActivityIntent(activity);
                // When the parent activity is not in this task, a new back stack is built up to
                // it. Otherwise the screen is left as if back were pressed, and an
                // IllegalStateException from that call is ignored.
                if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
                    TaskStackBuilder.create(activity)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    try {
                        getActivity().onBackPressed();
                    } catch(IllegalStateException e) {
                    }
                }
                break;
            case R.id.menu_item_share:
                // Shares through a chooser with the same text/plain URL the share provider uses.
                shareFeed();
                break;
            case R.id.action_feed_settings:
                createFeedSettingsDialog().show();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
    
    private void confirmMarkAllPlayed(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_mark_all_as_played_playlist);
        // Both button listeners receive this fragment; the OK listener also receives the context
        // the dialog was built with.
        builder.setPositiveButton(android.R.string.ok, new MarkAllPlayedConfirmListener(this, context));
        builder.setNegativeButton(android.R.string.cancel, new CancelMarkAllPlayedListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    private void shareFeed() {
    	Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, feed.getUrl());
		
		shareIntent.setType("text/plain");
		startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.action_share_to)));
    }

    /**
     * Builds the feed settings dialog without showing it; onOptionsItemSelected shows it. Each
     * time field is cleared and then filled only when the feed's value is nonzero, so 0 shows as
     * an empty field, and append leaves the cursor after the text.
     */
    public AlertDialog createFeedSettingsDialog() {
        View feedSettingView = getActivity().getLayoutInflater().inflate(R.layout.dialog_feed_setting, null);
        EditText editText = (EditText) feedSettingView.findViewById(R.id.skip_time_setting_input);
        editText.setText("");
        if(feed.getSkipTime() != 0)
            editText.append(feed.getSkipTime() + "");
        editText = (EditText) feedSettingView.findViewById(R.id.forward_time_setting_input);
        editText.setText("");
        if(feed.getForwardTime() != 0)
            editText.append(feed.getForwardTime() + "");
        editText = (EditText) feedSettingView.findViewById(R.id.rewind_time_setting_input);
        editText.setText("");
        if(feed.getRewindTime() != 0)
            editText.append(feed.getRewindTime() + "");
        final CheckBox playSpeedCheckBox = (CheckBox) feedSettingView.findViewById(R.id.player_speed_enabled);
        final TextView playSpeedTextView = (TextView) feedSettingView.findViewById(R.id.player_speed_text);
        final SeekBar playSpeedSeekBar = (SeekBar) feedSettingView.findViewById(R.id.player_speed_seek_bar);
        // Attached before the setChecked calls below, so any change of state they make also
        // reaches this listener.
        playSpeedCheckBox.setOnCheckedChangeListener(new PlaySpeedToggleListener(this, playSpeedSeekBar, playSpeedTextView));
        playSpeedSeekBar.setMax(15);

            // Progress is rate*10 - 5 over a 0..15 bar, truncated by the cast: 1.0 gives 5, 1.5
            // gives 10, 2.0 gives 15. A rate of -1 gives -15, which the seek bar clamps to 0, and
            // the branch below then overwrites it.
            playSpeedSeekBar.setProgress((int) (feed.getPlaybackRate() * 10 - 5));
            playSpeedCheckBox.setChecked(true);
            playSpeedSeekBar.setEnabled(true);
            // The dialog starts from the feed's own speed, so OK without a change keeps it.
            playbackSpeed = feed.getPlaybackRate();

            // A rate of 0 or below shows 1.0 at progress 5. Only a negative rate also unchecks the
            // box and disables the bar; a rate of exactly 0 stays checked.
            if (feed.getPlaybackRate() <= 0) {
                playSpeedSeekBar.setProgress(5);
                playSpeedTextView.setText(String.format("%.1f", 1.0f));
                if(feed.getPlaybackRate() < 0){
                    playSpeedCheckBox.setChecked(false);
                    playSpeedSeekBar.setEnabled(false);
                }
            } else {
                playSpeedTextView.setText(String.format("%.1f", feed.getPlaybackRate()));
            }

        // Attached after the initial progress is set, so that setup does not reach this listener.
        playSpeedSeekBar.setOnSeekBarChangeListener(new PlaySpeedSeekListener(this, playSpeedTextView));
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.forward_rewind_time_label)
                .setView(feedSettingView)
                .setPositiveButton(android.R.string.ok, new PlaybackSettingsSaveListener(this, (EditText) feedSettingView.findViewById(R.id.skip_time_setting_input), (EditText) feedSettingView.findViewById(R.id.forward_time_setting_input), (EditText) feedSettingView.findViewById(R.id.rewind_time_setting_input)))
                .setNegativeButton(android.R.string.cancel, new DismissFeedDialogListener(this)).create();
        return dialog;
    }

    /**
     * Turning auto download on stamps the current time in milliseconds as its start time, and
     * turning it off stores null. Both cases set dirty to 1.
     */
    void setAutoDownload(long feedId, boolean isChecked){
        ContentValues contentValues = new ContentValues();
        contentValues.put("auto_download", isChecked);
        if(isChecked) {
            Time now = new Time();
            now.setToNow();
            contentValues.put("auto_download_start_time", now.toMillis(true));
        } else
            contentValues.put("auto_download_start_time", (Long) null);

        contentValues.put("dirty", 1);
        updateFeedValues(feedId, contentValues);
    }

    private void updateFeedValues(long feedId, ContentValues contentValues){
        // The write runs in FeedValuesUpdateTask, which receives this fragment, the feed id and
        // the values; this method returns without waiting for it.
        FeedValuesUpdateTask task = new FeedValuesUpdateTask(this, feedId, contentValues);
        task.execute(new Void[0]);
    }

    @Override
    protected CursorRecyclerAdapter getAdapter() {
        return feedItemAdapter;
    }

    @Override
    public void onDownloadProgressClick(CircleProgressLayout circleProgress, FeedItem item) {
        // For a downloaded item, a tap toggles playback: it pauses if playing,
        // otherwise it opens the action dialog. Any other item is downloaded, and the progress
        // view is clicked only if it is not already in progress.
        if(item.isDownloaded()){
            // isPlaying is read after onClick has run on the view, so the branch follows the state
            // onClick leaves behind.
            circleProgress.onClick(circleProgress);
            Log.i(TAG, "circleProgress.isPlaying:" + circleProgress.isPlaying());
            if(circleProgress.isPlaying()){
            	pausePlayback();
            }else{
            	// isDownloaded is always true in this branch. FeedItemPlayRunnable runs only if
            	// ActionDialog allows it.
            	new ActionDialog(getActivity(), new FeedItemPlayRunnable(this,
                        item)).runIfAllowed(item.isDownloaded());
            }
        }else{
            // The view is clicked only when it is not already downloading, but startDownload is
            // called in either case, so a tap during a download still requests it.
            if(!circleProgress.isDownloading()){
                circleProgress.onClick(circleProgress);
            }
            startDownload(item);
        }
    }

    @Override
    public void onStreamChosen() {
        // Does nothing when no item is selected.
        if (selectedItem != null) {
            MenuEntry.StreamAction.perform(getActivity(), selectedItem, this);
        }
    }

    /**
     * Does nothing until the list exists and the header contents have a measured height, so it
     * must run after layout, on the thread that owns the views. Example with an image, a 1080 px
     * screen, a 300 px header and an 80 px clearance: the photo is 607 px, the header background
     * is 380 px, the list top padding is 907 px, and the refresh spinner moves from 807 to 907.
     */
    final synchronized void recomputePhotoAndScrollingMetrics() {
        Log.i(TAG, "recomputePhotoAndScrollingMetrics");
        if (feedItemListView != null && headerFeedContentsView.getHeight() > 0) {
        	if(!hasImage){
        		Log.i(TAG, "!mHasImage set Padding top 0");
        		// Zeroing the top padding first makes headerPaddingTop read 0, so the clearance
        		// equals the whole content top offset.
        		headerFeedContentsView.setPadding(headerFeedContentsView.getPaddingLeft(), 0,headerFeedContentsView.getPaddingRight(), headerFeedContentsView.getPaddingBottom());
        	}
            final int contentTopOffset = DisplayUtils.getContentTopOffset(getActivity());
            headerPaddingBottom = headerFeedContentsView.getPaddingBottom();
            headerPaddingTop = headerFeedContentsView.getPaddingTop();
            headerTopClearance = contentTopOffset - headerPaddingTop;
            headerHeightPixels = headerFeedContentsView.getHeight();
            final int photoWidthPixels = getScreenWidth();

            Log.i(TAG, "image SysUiHeight:" + contentTopOffset);
            Log.i(TAG, hasImage + "image mHeaderContentBox.getPaddingTop:" + headerFeedContentsView.getPaddingTop());
            // Without an image, the photo area is only as tall as the top clearance.
            photoHeightPixels = headerTopClearance;
            if(hasImage) {
                // The photo fills the screen width at a 16:9 ratio.
                photoHeightPixels = (int) (photoWidthPixels / PHOTO_ASPECT_RATIO);
                if(photoHeightPixels > 0)
                    photoMetricsReady = true;
                Log.i(TAG, "recomputePhotoAndScrollingMetrics root.getWidth:" + photoWidthPixels);
            }else{
                photoMetricsReady = true;
            }

            ViewGroup.LayoutParams lp;
            lp = feedImageContainer.getLayoutParams();
            Log.i(TAG, "recomputePhotoAndScrollingMetrics lp.height1:" + lp.height);
            // Each layout change is applied only when the value differs, so repeated calls from
            // layout passes cause no extra layout requests.
            if (lp.height != photoHeightPixels) {
                lp.height = photoHeightPixels;
                Log.i(TAG, "recomputePhotoAndScrollingMetrics lp.height2:" + lp.height);
                feedImageContainer.setLayoutParams(lp);
            }

            Log.i(TAG, "recomputePhotoAndScrollingMetrics mHeaderTopClearance:" + headerTopClearance);
            Log.i(TAG, "recomputePhotoAndScrollingMetrics mHeaderHeightPixels:" + headerHeightPixels);
            Log.i(TAG, "recomputePhotoAndScrollingMetrics mPhotoHeightPixels:" + photoHeightPixels);
            Log.i(TAG, "recomputePhotoAndScrollingMetrics mPhotoView.getWidth():" + feedImageView.getWidth());

            // With an image, the header background gets the clearance as bottom padding; without
            // one, it gets none.
            headerBgView.setPadding(0, 0, 0, hasImage ? headerTopClearance : 0);
            lp = headerBgView.getLayoutParams();
            if (lp.height != headerHeightPixels + headerTopClearance) {
                lp.height = headerHeightPixels + headerTopClearance;
                headerBgView.setLayoutParams(lp);
            }


            
            // From KitKat on, the scrim over the photo is as tall as the content top offset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                lp = feedImageScrimView.getLayoutParams();
                final int scrimHeight = DisplayUtils
                        .getContentTopOffset(getActivity());
                if (lp.height != scrimHeight) {
                    lp.height = scrimHeight;
                    feedImageScrimView.setLayoutParams(lp);
                }
            }

            // Any translation left by earlier scrolling is removed before the padding is reset.
            feedItemListView.setTranslationY(0);
            Log.i(TAG, "recomputePhotoAndScrollingMetrics mFeedItemListView.getPaddingTop1:" + feedItemListView.getPaddingTop());
 
            // The list starts below both the header and the photo; the loading view gets the same
            // offset so it lines up with the list.
            int padding = headerHeightPixels + photoHeightPixels;
            Log.i(TAG, "listPaddingTop mPhotoHeightPixels:" + headerHeightPixels + " + " + photoHeightPixels);
            if (feedItemListView.getPaddingTop() != padding) {
                Log.i(TAG, "recomputePhotoAndScrollingMetrics setPadding:" + padding);
                feedItemListView.setPadding(0, padding, 0, 0);
                loadingView.setPadding(0, padding, 0, 0);
            }
            

            // The refresh spinner travels from 100 px above the list's top padding down to that
            // padding.
            swipeRefreshLayout.setProgressViewOffset(false, padding-100, padding);
            Log.i(TAG, "recomputePhotoAndScrollingMetrics mFeedItemListView.getPaddingTop2:" + feedItemListView.getPaddingTop());
            
            listScrollY = 0;

            ((LinearLayoutManager)feedItemListView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
            // Calling the listener with zero deltas lets it place the header for the reset scroll
            // position without waiting for a real scroll event.
            scrollListener.onScrolled(feedItemListView, 0, 0);
        }
    }

    /**
     * Measures the default display's width in pixels on the first call and returns the cached
     * value after that.
     */
    private int getScreenWidth() {
        if (screenWidth != 0) {
            return screenWidth;
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        return screenWidth;

    }

    
    @Override
    protected void updatePlaybackState() {
        super.updatePlaybackState();
        // The FAB's tag records the state chosen for the playing feed or for last feed item id -1,
        // versus all other cases.
        if(playingPlaylistFeedId == feed.getFeedId() || feed.getLastFeedItemId() == -1){
            floatingActionButton.setTag(true);
            floatingActionButton.hide();
        }else{
            floatingActionButton.setTag(false);
            floatingActionButton.show();
        }
    }

    /**
     * About 16:9, so a 1080 px wide screen gives a 607 px photo.
     */
    private static final float PHOTO_ASPECT_RATIO = 1.7777777f;
    private static final String TAG = "FeedDetailFragment";
    /**
     * Loader id passed to initLoader for the item list.
     */
    private static final int FEEDITEM_LIST = 0;

}
