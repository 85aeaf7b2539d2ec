/*
 * Runs the sliding player panel. It fills a header for the current track, hosts a control child
 * fragment and a playing/playlist pair that take turns in one container, and draws local video
 * onto a surface under a controller overlay. Playback state comes from the shared application
 * player and from local broadcasts, which handlePlayerIntent turns into header, buffering, surface
 * and control updates. When no track is playing, the header is filled by a content-provider loader
 * for the remembered feed item id. onActivityCreated fetches the cast manager and sliding panel
 * from the PlayerDrawerActivity host, and the later lifecycle, panel and surface callbacks all use
 * them.
 */
package com.galredor.podcast.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.FeedImageLoader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.activity.PlayerDrawerActivity;
import com.galredor.podcast.activity.PlayerPanelCallback;
import com.galredor.podcast.player.NowPlayingInfo;
import com.galredor.podcast.player.Player;
import com.galredor.podcast.player.PlayerService;
import com.galredor.podcast.player.VideoScaler;
import com.galredor.podcast.widget.OnSizeChangedListener;
import com.galredor.podcast.widget.VideoPlayerControl;
import com.galredor.podcast.widget.VideoControllerView;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.utils.LogUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.DateFormat;
import java.util.Date;

/**
 * The fragment serves as its own loader callback, surface callback, panel callback, container size
 * listener and media control, so the VideoControllerView calls back into it directly.
 */
public class PlayerFragment extends Fragment implements LoaderManager.LoaderCallbacks, SurfaceHolder.Callback, PlayerPanelCallback, OnSizeChangedListener, VideoPlayerControl {

	private static final String TAG = "PlayerFragment";
	private View rootView;
	private PlayerControlFragment controlFragment;
	PlayingFragment playingFragment;
	/**
	 * A value of -1 means no item is known. onCreate restores it from saved state or preferences,
	 * updatePlayingFragment moves it to the current track, and onCreateLoader uses it as the row
	 * id.
	 */
	private int feedItemId = -1;
	private TextView itemTitleView;
	private TextView feedTitleView;
	private TextView pubDateView;
	ImageView feedIconView;
	ImageButton starButton;
	private ImageView headerToggleView;
	private ImageView playlistToggleView;
	private View headerView;
	private View mainView;
	private View controlView;
	private PlayerPlaylistFragment playlistFragment;
	private View bufferingView;
	private BroadcastReceiver playerReceiver;
	private LocalBroadcastManager broadcastManager;
	VideoCastManager castManager;
	SlidingUpPanelLayout slidingPanel;
	private int playIconResId;
	private int pauseIconResId;
	int starredIconResId;
	int unstarredIconResId;
	/**
	 * Records which child, playlist or playing, is in front. It is saved across recreation and
	 * read again by initFragments.
	 */
	private boolean showPlayList = false;
	PlayerDrawerActivity hostActivity;
	/**
	 * Set by onCreateLoader. onActivityCreated starts the header load only while this is still
	 * false.
	 */
	private boolean loaderRequested = false;
	/**
	 * Latched true on the first onPanelSlide and cleared in onPanelCollapsed, so the expansion
	 * work runs once per opening. STOP and INDEX_CHANGED also read it as "panel open or opening".
	 */
	private boolean panelExpanded = false;
	int orientation;
	/**
	 * updateVideoSize does no scaling while this or videoWidth is zero.
	 */
	int videoHeight;
	int videoWidth;
	VideoScaler videoScaler;
	boolean fullScreenEnabled = true;
	/**
	 * False only between hideHeader and showHeader. isFullScreen reports its inverse, and
	 * toggleFullScreen uses it to pick a direction.
	 */
	private boolean headerVisible = true;
    VideoControllerView mediaController;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The receiver has to exist before registerReceivers runs, because each registration
		// passes this field. The receivers stay registered until onDestroy, not just while a view
		// exists.
		playerReceiver = new PlayerIntentReceiver(this);
		registerReceivers();
		// The cast throws if the host is any other activity type. Registering as the panel
		// callback sends slide, expand and collapse events here.
		hostActivity = (PlayerDrawerActivity) getActivity();
         hostActivity.playerPanelCallback = this;

		// A saved id takes priority. The preference is read only when no saved id exists, and the
		// id stays -1 if neither source has one.
		if (savedInstanceState != null){
			feedItemId = savedInstanceState.getInt("feed_item_id", -1);
			showPlayList = savedInstanceState.getBoolean("show_play_list", false);

			Log.i(TAG, "onCreate savedInstanceState not null mFeedItemId:"+feedItemId);

         }

		if (feedItemId == -1){
			feedItemId  = PodcastApplication.getPreferences(getActivity()).getInt("playlist_index_feeditem_id", -1);
			Log.i(TAG, "onCreate getPreference mFeedItemId:"+feedItemId);
		}

		SystemUiVisibilityListener listener = new SystemUiVisibilityListener(this);
		// The listener is set on the window's decor view, so it sees system UI changes caused by
		// enterFullscreen and exitFullscreen.
		getActivity().getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(listener);
		mediaController = new VideoControllerView(getActivity());
		// Without this call the framework would never call onCreateOptionsMenu for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.player, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the timer item is handled here. Every other item goes to the superclass.
		if (item.getItemId() == R.id.action_timer) {
			TimerDialogFragment.newInstance().show(getFragmentManager(), "TimerDialogFragment");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the registration in onCreate. The fields are then nulled, so the manager
		// and receiver are only used during the fragment's lifetime.
		broadcastManager.unregisterReceiver(playerReceiver);
		broadcastManager = null;
		playerReceiver = null;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.i(TAG, "onCreateView");
		
		// The icons come from theme attributes, with drawable fallbacks. The indexes 0 to 3 follow
		// the order of this array, and the TypedArray must be recycled once it has been read.
		TypedArray attributes = getActivity().obtainStyledAttributes(new int[]{R.attr.ic_play, 
																	  R.attr.ic_pause, 
																	  R.attr.ic_starred,
																	  R.attr.ic_unstarred});
		playIconResId = attributes.getResourceId(0, R.drawable.ic_play);
		pauseIconResId = attributes.getResourceId(1, R.drawable.av_pause);
		starredIconResId= attributes.getResourceId(2, R.drawable.starred);
		unstarredIconResId = attributes.getResourceId(3, R.drawable.unstarred);
		attributes.recycle();


		rootView = inflater.inflate(R.layout.fragment_player, container, false);
		headerView = rootView.findViewById(R.id.player_header);
		controlView = rootView.findViewById(R.id.player_control);
		mainView = rootView.findViewById(R.id.player_main);
		itemTitleView = (TextView) rootView.findViewById(R.id.player_item_title);
		feedTitleView = (TextView) rootView.findViewById(R.id.player_feed_title);
		pubDateView = (TextView) rootView.findViewById(R.id.player_pubdate);
		feedIconView = (ImageView) rootView.findViewById(R.id.player_feed_icon);
		starButton = (ImageButton) rootView.findViewById(R.id.player_header_star);
		headerToggleView = (ImageView) rootView.findViewById(R.id.player_header_toggle);
		// Each click listener gets this fragment, so clicks come back to togglePlaylist,
		// openFeedById and the playback methods.
		headerToggleView.setOnClickListener(new ToggleIntentClickListener(this));
		playlistToggleView = (ImageView) rootView.findViewById(R.id.player_header_playlist_toggle);
		playlistToggleView.setOnClickListener(new PlaylistToggleClickListener(this));
		feedIconView.setOnClickListener(new FeedIconClickListener(this));

		bufferingView = rootView.findViewById(R.id.buffering);

        // All child additions and visibility changes go into this single transaction, which is
        // committed once below.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// An existing control fragment is looked up under its container id. A new one is created
		// only when none exists, and it receives the feed item id as an argument.
		if (controlFragment == null)
			controlFragment = (PlayerControlFragment) getChildFragmentManager().findFragmentById(R.id.player_control);
		if (controlFragment == null){
			controlFragment = new PlayerControlFragment();
			Bundle arg = new Bundle();
			arg.putInt("feed_item_id", feedItemId);
			Log.i(TAG, "put feed_item_id:"+feedItemId);
			controlFragment.setArguments(arg);
			transaction.add(R.id.player_control, controlFragment);
		}

        // After a configuration change, the child fragments survive in the child fragment manager,
        // the control fragment under its container id and the others under their tags. Both are
        // looked up before new ones are created, so they are never added twice.
        if (playlistFragment == null || playingFragment == null)
		    initFragments(transaction, feedItemId);

        transaction.commit();

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Both must be fetched before anything else reads slidingPanel. That includes onStart, the
		// panel callbacks and the broadcast branches.
		castManager = hostActivity.getCastManager();
		slidingPanel = hostActivity.getSlidingPanel();
		//header as drag view
		slidingPanel.setDragView(headerView);

		Log.i(TAG, "onActivityCreated mFeedItemId:"+feedItemId);
		// With a known item on the first pass, a playing player fills the header directly.
		// Otherwise the loader reads the item row and onLoadFinished fills the header. With no
		// item, the panel starts hidden.
		if (!loaderRequested && feedItemId != -1){
			if (isPlaying()){
				refreshPlayingHeader();
			}
			else {
				getLoaderManager().initLoader(0, null, this);
			}
		}
        else {
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
		}



        // A connected cast session brings the panel back as collapsed even if it was just hidden,
        // so the remote player stays reachable.
        if (castManager.isConnected()){
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }


        // The intent that started the activity is handled here, because show_playing needs the
        // panel and surface that were set up above.
        headerView.setOnClickListener(new PlayerHeaderClickListener(this));
		//handle the intent the activity was started with
		if (getActivity().getIntent() != null)
			handleIntent(getActivity().getIntent());


    }

    final void openCastController() {
        // Nothing happens without a configured target activity. Both connection failures are only
        // logged, which leaves the panel collapsed and no controller shown.
        if (castManager != null && castManager.getTargetActivity() != null) {
            try {
                castManager.onTargetActivityInvoked(hostActivity);
            } catch (TransientNetworkDisconnectionException e) {
                LogUtils.LOGE(
                        TAG,
                        "Failed to start the target activity due to network issues",
                        e);
            } catch (NoConnectionException e) {
                LogUtils.LOGE(
                        TAG,
                        "Failed to start the target activity due to network issues",
                        e);
            }
        }
    }

	@Override
	public void onStart() {
		super.onStart();

		// This makes the toggles match whatever panel state the fragment starts with.
		updateToggleVisibility(slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "on resume updatePlayingHeader:" + isPlaying());
		// While a remote player is playing, the panel is kept collapsed, as in onPanelSlide.
		if (isRemotePlaying()){
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		}

		refreshPlayingHeader();
	}


	public void refreshPlayingHeader() {
		// This does nothing when there is no player or no current track, so a header filled from
		// the loader stays in place.
		if (currentTrack() != null){
			updatePlayingHeader(currentTrack(), isPlaying());
		}
	}

	public void updatePlayingHeader(NowPlayingInfo track, boolean isPlaying) {

		// The icon view's id serves as a cache key for the feed whose thumbnail was last
		// requested. Example: the id holds 7 and the track has feedId 7 with no image downloaded,
		// so 7 == 7 and no request is made. With a downloaded image and item id 42, the key
		// becomes 42, and 42 != 7 triggers a request.
		int currentFeedIconId = feedIconView.getId();
		if (track.imageDownloaded){
			currentFeedIconId = track.id;
		}
		itemTitleView.setText(track.title);
		feedTitleView.setText(track.feedTitle);
		Log.e(TAG, "updatePlayingHeader currentFeedIconId:"+currentFeedIconId + " track.feedId:" + track.feedId);
		if (currentFeedIconId != track.feedId){
			if (hostActivity != null){
                PlayerImageTarget target = new PlayerImageTarget(this, track);

				// A downloaded item image is requested through the item url. Otherwise the feed
				// thumbnail is loaded by feed url and title. Both paths store feedId as the new
				// key.
				if (track.imageDownloaded){
					FeedImageLoader.getThumbnailRequest(hostActivity, track.feedUrl, track.url).into(target);
					feedIconView.setId(track.feedId);
				}
				else {
					FeedImageLoader.loadThumbnail(hostActivity, track.feedUrl, track.feedTitle).into(target);
					feedIconView.setId(track.feedId);
				}
			}
			
		}
		// The star button's view id carries the item id of the track being shown.
		starButton.setId(track.id);
		// The star state decides which listener is attached, so a click always moves to the
		// opposite state.
		if (track.starred){
			showStarredButton();
		}
		else {
			showUnstarredButton();
		}


		if (isPlaying){
			showPauseIcon();
		}
		else {
			showPlayIcon();
		}

		// pubDate is taken as milliseconds since the epoch and shown in the default locale's short
		// date and time style.
		pubDateView.setText(DateFormat.getDateTimeInstance(
				DateFormat.SHORT, DateFormat.SHORT)
				.format(new Date(track.pubDate)));
		
        // Exactly one toggle is visible at a time, following the same rule as
        // updateToggleVisibility.
        if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED){
			headerToggleView.setVisibility(View.INVISIBLE);
			playlistToggleView.setVisibility(View.VISIBLE);
		}
		else {
			headerToggleView.setVisibility(View.VISIBLE);
			playlistToggleView.setVisibility(View.INVISIBLE);
		}

		Log.i(TAG, "mFeedItemId:"+feedItemId);
		// With no remembered item, a collapsed panel is hidden but an expanded one is left open.
		// With an item, a hidden panel is brought back as collapsed.
		if (feedItemId == -1){
			if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN && slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED){
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
			}
		}
		else {
			if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN){
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
		}

	}


	protected void showStarredButton() {
		// Each call replaces the previous listener, so only one listener is attached at a time.
		starButton.setOnClickListener(new UnstarClickListener(this));
		starButton.setImageResource(starredIconResId);
	}

	protected void showUnstarredButton() {
		starButton.setOnClickListener(new StarClickListener(this));
		starButton.setImageResource(unstarredIconResId);
	}

	private void initFragments(FragmentTransaction transaction,
			int feedItemId) {



		FragmentManager childFragmentManager = getChildFragmentManager();
		// When both children survive under their tags, only their visibility is restored from
		// showPlayList. Otherwise a fresh pair is created.
		playingFragment = (PlayingFragment) childFragmentManager.findFragmentByTag("playingFragment");
		playlistFragment = (PlayerPlaylistFragment) childFragmentManager.findFragmentByTag("playlistFragment");
		Log.i(TAG, "playingFragment==null"+(playingFragment==null));
		Log.i(TAG, "playlistFragment==null"+(playlistFragment==null));
		if (playingFragment != null && playlistFragment != null){
            if (showPlayList){
                transaction.show(playlistFragment).hide(playingFragment);
            }
            else {
                transaction.show(playingFragment).hide(playlistFragment);
            }
		}
		else {
			playingFragment = PlayingFragment.newInstance();
			playlistFragment = PlayerPlaylistFragment.newInstance(feedItemId);
			Log.i(TAG, "initiate fragment and add them");
			// replace first clears the container of any child, including a single survivor. The
			// new pair is then added under the tags that later lookups search for.
			transaction.replace(R.id.player_main, playingFragment, "playingFragment");
			transaction.add(R.id.player_main, playlistFragment, "playlistFragment");
			//initially playing fragment should be in front
			transaction.show(playingFragment).hide(playlistFragment);

		}

	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreate.
		outState.putInt("feed_item_id", feedItemId);
		outState.putBoolean("show_play_list", showPlayList);
	}




	/**
	 * Every action gets its own filter but goes to the same receiver. Each string must stay
	 * identical, character for character, to its comparison in handlePlayerIntent and to the
	 * sender's action.
	 */
	private void registerReceivers() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		broadcastManager.registerReceiver(playerReceiver, new IntentFilter("com.galredor.podo2.broadcast.PLAYER_READY"));
		broadcastManager.registerReceiver(playerReceiver, new IntentFilter("com.galredor.podo2.broadcast.PREPARING"));
		broadcastManager.registerReceiver(playerReceiver, new IntentFilter("com.galredor.podo2.broadcast.PLAY "));
		broadcastManager.registerReceiver(playerReceiver, new IntentFilter("com.galredor.podo2.broadcast.PAUSE "));
		broadcastManager.registerReceiver(playerReceiver, new IntentFilter("com.galredor.podo2.broadcast.STOP "));
		broadcastManager.registerReceiver(playerReceiver, new IntentFilter("com.galredor.podo2.broadcast.PREPARED"));
		broadcastManager.registerReceiver(playerReceiver, new IntentFilter("com.galredor.podo2.broadcast.SEEK"));
		broadcastManager.registerReceiver(playerReceiver, new IntentFilter("com.galredor.podo2.broadcast.INDEX_CHANGED"));
		broadcastManager.registerReceiver(playerReceiver, new IntentFilter("com.galredor.podo2.broadcast.PLAYER_ERROR"));
		broadcastManager.registerReceiver(playerReceiver, new IntentFilter("com.galredor.podo2.broadcast.REPEAT_TOGGLE"));
	}



	/**
	 * This dispatches on the broadcast action. Each branch refreshes only the views and control
	 * state that the event changes.
	 */
	void handlePlayerIntent(final Intent intent) {


		String action = intent.getAction();
		Log.i(TAG, "processPlayerIntent:" + action);
		// This action is accepted but changes nothing here.
		if ("com.galredor.podo2.broadcast.PLAYER_READY".equals(action)) {
		}
		else if ("com.galredor.podo2.broadcast.PREPARING".equals(action)) {
			// Buffering is shown both on this fragment's indicator and inside the control
			// fragment.
			setBufferingVisible(true);
		}
		else if ("com.galredor.podo2.broadcast.PREPARED".equals(action)) {
			setBufferingVisible(false);
			controlFragment.syncProgress();
		} else if ("com.galredor.podo2.broadcast.PLAY ".equals(action)) {
			// The header is reloaded, the surface is shown only for local video, and the controls
			// switch to their playing state.
			refreshPlayingHeader();
			showSurfaceView();
			controlFragment.onPlaybackStarted();
		} else if ("com.galredor.podo2.broadcast.PAUSE ".equals(action)) {
			// A pause changes only the icon and the controls. The header text stays as it was.
			showPlayIcon();
			controlFragment.onPlaybackStopped();
		} else if ("com.galredor.podo2.broadcast.STOP ".equals(action)) {
            // After a stop the surface and controls are reset. The description is reloaded only
            // while the panel is open or opening.
            setBufferingVisible(false);
			refreshPlayingHeader();
			hideSurfaceView();

			controlFragment.resetControls();
			if (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || panelExpanded){
			updatePlayingFragment(true);
		}

		}
		else if ("com.galredor.podo2.broadcast.SEEK".equals(action)) {
			controlFragment.syncProgress();
		}
		else if ("com.galredor.podo2.broadcast.INDEX_CHANGED".equals(action)) {
			// A track change refreshes the header, the playlist position, the description if the
			// panel is open, and the speed settings for the new track.
			refreshPlayingHeader();


			updatePlayingFragment(slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || panelExpanded);

			controlFragment.loadSpeedSettings();
		}
		else if ("com.galredor.podo2.broadcast.INDEX_CHANGED".equals(action)){

			refreshPlayingHeader();

		}
		else if ("com.galredor.podo2.broadcast.PLAYER_ERROR".equals(action)) {
			// An error clears buffering and resets the controls but leaves the header unchanged.
			setBufferingVisible(false);
			controlFragment.resetControls();
		}
		else if ("com.galredor.podo2.broadcast.REPEAT_TOGGLE".equals(action)) {
			controlFragment.updateRepeatButton();
		}
	}








	private void showSurfaceView() {
    	Log.i(TAG, "showSurfaceView");
        NowPlayingInfo track = currentTrack();
        // Only local video gets a surface. Audio, a missing track or a remote player all go
        // through hideSurfaceView.
        if (track != null && track.video
                && !Player.isRemoteType()) {
			if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED
					)
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);

			// This check keeps an already visible surface from being shown again.
			if (!playingFragment.isSurfaceViewVisible()){
				Log.i(TAG, "playingFragment.showSurfaceView");
				playingFragment.showSurfaceView();
			}

			mediaController.show();

			SurfaceView surfaceView = playingFragment.getSurfaceView();
			if (surfaceView != null){
				Log.i(TAG, "is surface valid: "+surfaceView.getHolder().getSurface().isValid());

                // The surface goes to the player only once it is valid. Until then, surfaceCreated
                // hands it over when it becomes valid.
                if (surfaceView.getHolder().getSurface().isValid())
				    PodcastApplication.player.setVideoSurface(surfaceView.getHolder());

			}

			// Registered so that video size reports reach this fragment, which needs them before
			// updateVideoSize can scale anything.
			PodcastApplication.player.setVideoSizeListener(new VideoSizeListener(this));
		}
		else {
			hideSurfaceView();
		}
	}



	private void hideSurfaceView() {
    	// Besides hiding the surface, this restores the header, the system UI and panel dragging
    	// that enterFullScreen turned off.
    	playingFragment.hideSurfaceView();
		showHeader();
		showSystemUi();
		slidingPanel.setTouchEnabled(true);
	}



	private void setBufferingVisible(boolean isVisible){
		// INVISIBLE keeps the indicator's layout space, so the layout does not shift when
		// buffering toggles.
		bufferingView.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		controlFragment.setBufferingVisible(isVisible);
	}



	private void updatePlayingFragment(boolean loadDescription) {
		// Without a player, the service is started and nothing else happens on this call.
		if (PodcastApplication.player == null) {
			startPlayerService();
		}
		else{
			NowPlayingInfo currentTrack = currentTrack();
			if (currentTrack != null){
				FragmentManager fragmentManager = getFragmentManager();
				// getFragmentManager returns null once the fragment is detached, and in that case
				// the update is skipped.
				if (fragmentManager != null){
					Fragment fragment = fragmentManager.findFragmentById(R.id.player_main);
					Log.i(TAG, loadDescription +" updatePlayingFragment:"+(fragment==null) + "currentTrack.id:"+currentTrack.id);
						// The playlist is refreshed and scrolled to the track's order position
						// only when its id differs from the current track's id.
						if (playlistFragment.getPlaylistId() != currentTrack.id ) {
							Log.i(TAG, "updatePlayingFragment: playlist.dataChanged() :"+playlistFragment.getPlaylistId());
							playlistFragment.refreshAndScrollTo(currentTrack.order);
						}
					if (loadDescription)
						loadDescription(currentTrack.id);
					// Recording the id means saved state and later loads follow the track that is
					// actually playing.
					feedItemId = currentTrack.id;
	
				}
			}
		}

	}

	private void loadDescription(int feedItemId) {
		Log.i(TAG, "updatePlayingFragment loadDesc1");
		// The playing fragment decides whether the item differs from what it already shows, which
		// avoids reloading the same description.
		if (playingFragment.needsReload(feedItemId)) {
			Log.i(TAG, "updatePlayingFragment loadDesc2");
			playingFragment.loadFeedItem(feedItemId);
		}
	}



	private void startPlayerService() {
		// An explicit intent with the INIT action starts the player service.
		Intent startIntent = new Intent();
		startIntent.setAction("com.galredor.podo2.action.INIT");
		startIntent.setClass(hostActivity, PlayerService.class);
		hostActivity.startService(startIntent);
	}

	void togglePlaylist(){
		// The flag is flipped first so saved state matches. The swap direction itself comes from
		// the playlist's actual hidden state.
		showPlayList = !showPlayList;
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		if (playlistFragment.isHidden()){
			transaction.hide(playingFragment).show(playlistFragment);
		}
		else {
			transaction.hide(playlistFragment).show(playingFragment);
		}
		// commitAllowingStateLoss lets the swap run even after onSaveInstanceState, where commit
		// would throw IllegalStateException.
		transaction.commitAllowingStateLoss();

	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		// Slide events arrive many times during one drag. The latch limits the work to the first
		// event until the panel collapses.
		if (!panelExpanded){

			Log.i(TAG, "onPanelSlide:"+slideOffset);
			panelExpanded = true;
			// With remote playback, the panel snaps back to collapsed and the cast controller
			// opens instead of the local view.
			if (isRemotePlaying()){
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                openCastController();


            }
			else {
				updatePlayingFragment(true);
			}

		}

	}

	private boolean isRemotePlaying() {
		return PodcastApplication.player != null && Player.isRemotePlaying();
	}

	@Override
	public void onPanelExpanded(View panel) {
		Log.i(TAG, "onPanelExpanded"+playingFragment.getSurfaceHolder());


		updateToggleVisibility(true);
		Log.i(TAG, "isPlayingVideo:"+isPlayingVideo());
		Log.i(TAG, "playingFragment.isSurfaceViewVisible:"+playingFragment.isSurfaceViewVisible());
		// A video that started while the panel was closed gets its surface once the panel finishes
		// expanding.
		if (isPlayingVideo() && !playingFragment.isSurfaceViewVisible()){
			showSurfaceView();
		}
	}

	@Override
	public void onPanelCollapsed(View panel) {
		Log.i(TAG, "onPanelCollapsed");
		// The pause check runs before the latch is cleared, so collapsing stops local video when
		// background playback is off.
		pausePlaybackIfBackground();
		panelExpanded = false;
		updateToggleVisibility(false);
	}

	/***
	 * Pauses playback when the current item is a local video and playing
	 * video in the background is turned off.
	 * */
	private void pausePlaybackIfBackground() {
		if (shouldPauseOnBackground(currentTrack())){
			PlayerControlFragment.sendServiceAction(getActivity(), "com.galredor.podo2.action.PAUSE");
		}
	}



	private boolean shouldPauseOnBackground(NowPlayingInfo track) {
		// The preference defaults to false, so local video pauses in the background unless the
		// user allows otherwise.
		boolean playVideoBackground = PodcastApplication.getPreferences(hostActivity).getBoolean("play_video_background", false);
		return track!=null && track.video && !Player.isRemoteType() && !playVideoBackground;
	}

	@Override
	public void onNewIntent(Intent intent) {
		handleIntent(intent);
	}
	
	/**
	 * handles intents and show playing fragment if requested
	 * */
	private void handleIntent(Intent intent) {

		// The extra expands the panel, and showSurfaceView then either shows the video surface or
		// hides it when the track is not local video.
		if (intent.getBooleanExtra("show_playing", false)) {
			Log.i(TAG, "show_playing");
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			showSurfaceView();

		}
		else {
			// This logs the activity's current intent, not the argument.
			Log.i(TAG, "show_playing false" + getActivity().getIntent().hasExtra("show_playing"));
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen applies the same background-pause rule as collapsing the panel.
		pausePlaybackIfBackground();
	}

	private void updateToggleVisibility(Boolean isExpanded){
		// When expanded, the playlist toggle replaces the play/pause toggle.
		if (isExpanded){
			headerToggleView.setVisibility(View.INVISIBLE);
			playlistToggleView.setVisibility(View.VISIBLE);
		} else {
			headerToggleView.setVisibility(View.VISIBLE);
			playlistToggleView.setVisibility(View.INVISIBLE);
		}

	}

	private void showPauseIcon() {
		headerToggleView.setImageResource(pauseIconResId);
	}

	private void showPlayIcon() {
		headerToggleView.setImageResource(playIconResId);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {

		// The flag is set before the loader is built, so onActivityCreated will not start it
		// again. onActivityCreated calls initLoader only when the id is not -1.
		loaderRequested = true;
		Uri uri = ContentUris.withAppendedId(PodcastProvider.feedItemIdUri, feedItemId );
		// These column names must match the ones read in onLoadFinished, where
		// getColumnIndexOrThrow throws IllegalArgumentException for a missing column.
		String [] projection = {"title",
								"feed_title",
								"pub_date",
								"starred",
								"feed_url",
								"feed_id",
								"url",
								"image_downloaded",
								"_id"};

		return new CursorLoader(getActivity(), uri, projection, null, null, null);
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		// The raw LoaderCallbacks type passes data as Object. The cast sends it to the Cursor
		// overload below.
		onLoadFinished(loader, (Cursor) data);
	}

	public void onLoadFinished(Loader loader, Cursor cursor) {

		// No row means the remembered item no longer exists, so the panel is hidden.
		if (cursor == null || cursor.getCount() == 0 ){

			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
			Log.i(TAG, "empty cursor hide panel");
		}
		else {

			// Only the first row is read, since the uri selects a single item.
			cursor.moveToPosition(0);
			NowPlayingInfo track = new NowPlayingInfo();
			track.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
			track.feedId = cursor.getInt(cursor.getColumnIndexOrThrow("feed_id"));
			track.title =cursor.getString(cursor.getColumnIndexOrThrow("title"));
			track.feedTitle =cursor.getString(cursor.getColumnIndexOrThrow("feed_title"));
			// Only a stored 1 counts as starred or image downloaded. Any other value is false.
			track.starred = cursor.getInt(cursor.getColumnIndexOrThrow("starred")) == 1;
			track.pubDate = cursor.getLong(cursor.getColumnIndexOrThrow("pub_date"));
			track.feedUrl = cursor.getString(cursor.getColumnIndexOrThrow("feed_url"));
			track.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
			track.imageDownloaded = cursor.getInt(cursor.getColumnIndexOrThrow("image_downloaded")) == 1;

			// A loaded item is shown as not playing. Because feedItemId is set,
			// updatePlayingHeader brings a hidden panel back as collapsed.
			updatePlayingHeader(track, false);

		}	
		

	}

	@Override
	public void onLoaderReset(Loader loader) {
	}

	void openFeedById(int feedId, View target) {
		// A feed id of -1 is ignored.
		if (feedId != -1){
			PlayerDrawerActivity host = (PlayerDrawerActivity) getActivity();
			host.openFeedDetailById(feedId, target);
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder surfaceHolder) {
		Log.i(TAG, "surfaceCreated");
	                
	    // Everything here needs a player instance, and nothing happens without one.
	    if (PodcastApplication.player != null ) {

	    	Log.i(TAG, "surfaceCreated setDisplay");

	    	PodcastApplication.player.setVideoSurface(surfaceHolder);
			// The controller is anchored to the surface's parent and uses the control fragment's
			// seek listener, so seeking from the overlay follows the same path as the control bar.
			mediaController.setMediaPlayer(this);
			mediaController.setAnchorView((ViewGroup)playingFragment.getSurfaceView().getParent());
			mediaController.setOnSeekBarChangeListener(controlFragment.getSeekListener());
			mediaController.show();
			surfaceHolder.setKeepScreenOn(true);
			playingFragment.getSurfaceViewContainer().setOnTouchListener(new ControlsTouchListener(this));
			// The container's size reports arrive in onContainerSizeChanged, which rescales the
			// video.
			playingFragment.getSurfaceViewContainer().setOnSizeChangedListener(this);
	    }
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		Log.i(TAG, "SurfaceHolder Changed");
		if (PodcastApplication.player != null) {
			// The player gets the holder again after a format or size change, and the screen is
			// kept on.
			PodcastApplication.player.setVideoSurface(surfaceHolder);
			surfaceHolder.setKeepScreenOn(true);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		Log.i(TAG, "surfaceDestroyed");
	    if (PodcastApplication.player != null ) {
	        // The player is detached from the surface before it goes away. The background rule
	        // then decides whether playback pauses.
	        PodcastApplication.player.setVideoSurface(null);
	    }
		pausePlaybackIfBackground();
		surfaceHolder.setKeepScreenOn(false);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		Log.i(TAG, "onConfigurationChanged: "+config.orientation);
		orientation = config.orientation;
		// Showing the controller again after a rotation keeps the overlay visible in the new
		// layout.
		mediaController.show();
	}

	void updateVideoSize(int containerWidth, int containerHeight) {

		// Scaling is skipped until a video is playing and both dimensions are known, which avoids
		// scaling from a zero size.
		if (isPlayingVideo() && videoWidth != 0 && videoHeight != 0){
			// Requesting layout on the container lets the new surface size take effect.
			playingFragment.getSurfaceViewContainer().requestLayout();
			ViewGroup.LayoutParams layoutParams = playingFragment.getSurfaceView().getLayoutParams();
			videoScaler.scale(containerWidth, containerHeight);
			// The surface view takes the scaler's output size for the container size.
			layoutParams.width = videoScaler.getScaledWidth();
			layoutParams.height = videoScaler.getScaledHeight();
	
			Log.i(TAG, String.format("w: %s h: %s vw:%s vh:%s", containerWidth, containerHeight, videoWidth, videoHeight));
			Log.i(TAG, String.format("new w: %s new h: %s", layoutParams.width, layoutParams.height));
			playingFragment.getSurfaceView().setLayoutParams(layoutParams);
		}
	}







	private void hideSystemUi() {
		// While detached, getActivity returns null and the call is skipped.
		if (getActivity() != null)
			((PlayerDrawerActivity)getActivity()).enterFullscreen();
	}

	private void showSystemUi() {
		PlayerDrawerActivity activity = (PlayerDrawerActivity) getActivity();
		if (activity != null){
			activity.exitFullscreen();
		}
	}

	private void hideHeader() {
		// GONE instead of INVISIBLE gives the header's and control's space to the main view.
		headerView.setVisibility(View.GONE);
		controlView.setVisibility(View.GONE);
		headerVisible = false;
	}

	private void showHeader() {

		headerView.setVisibility(View.VISIBLE);
		controlView.setVisibility(View.VISIBLE);
		headerVisible = true;
	}


	final boolean isPlayingVideo() {

		// True only when a current track exists, is video, and is playing.
		return currentTrack() != null && currentTrack().video && isPlaying();
	}

	private NowPlayingInfo currentTrack() {
		// This returns null whenever the shared player has not been created.
		return PodcastApplication.player != null  ? PodcastApplication.player.getCurrentTrack() : null;
	}

	@Override
    public void start() {
        // start and pause both map to the same toggle, so the result depends on the current
        // playback state, not on which method was called.
        controlFragment.togglePlayback();
    }

    @Override
    public void pause() {
        controlFragment.togglePlayback();
	}

	@Override
	public void fastForward() {
		controlFragment.fastForward();
	}

	@Override
	public void rewind() {
		controlFragment.rewind();
	}

	@Override
	public int getDuration() {
        // Duration, position and buffer all report 0 until the player is ready, so the controller
        // shows an empty progress bar.
        return Player.isPlayerReady() ? PodcastApplication.player.getDuration() : 0;
    }



    @Override
    public int getCurrentPosition() {
        return Player.isPlayerReady() ? PodcastApplication.player.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        if (PodcastApplication.player == null) {
            Log.i(TAG, "PodcastApplication.player is null");
        } else {
            Log.i(TAG, "PodcastApplication.player:" + PodcastApplication.player.hashCode());

            // The static playing flag is consulted only once a player instance exists.
            if (Player.isPlaying())
                isPlaying = true;
            else {
                Log.i(TAG, "not playing");

            }
        }
        return isPlaying;
    }




	@Override
	public int getBufferPercentage() {

        return Player.isPlayerReady() ? PodcastApplication.player.getBufferPercent() : 0;
    }

    @Override
	public boolean canPause() {
		// Pausing and seeking in both directions are always offered to the controller.
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public boolean isFullScreen() {
		return !headerVisible;
	}

	@Override
	public boolean canToggleFullScreen() {
		return fullScreenEnabled;
	}

	@Override
	public void toggleFullScreen() {
		Log.i(TAG, "toggleFullScreen: "+headerVisible);
		// While the header is visible, this call moves into full screen through enterFullScreen,
		// which hides the header. Otherwise leaveFullScreen restores the normal layout.
		if (headerVisible){
			enterFullScreen();
		}
		else {
			leaveFullScreen();
		}
	
	}

	private void leaveFullScreen(){
		// addRule with 0 removes the parent-edge rules that enterFullScreen added. The view is
		// then anchored between the header and the control bar again.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.player_header);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.player_control);
		mainView.setLayoutParams(layoutParams);
		// The layout is restored before the header returns. System UI and panel dragging come back
		// last.
		mediaController.hide();
		showHeader();
		showSystemUi();
		slidingPanel.setTouchEnabled(true);

	}

	@Override
	public void enterFullScreen() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainView.getLayoutParams();
		// Aligning to both parent edges stretches the main view over the header's and control's
		// space once they are hidden.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mainView.setLayoutParams(layoutParams);
		hideSystemUi();
		hideHeader();
		// Panel touch is turned off so that gestures on the full-screen video do not drag the
		// panel.
		slidingPanel.setTouchEnabled(false);

	}

	@Override
	public void onContainerSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Container size reports are passed straight to updateVideoSize, which applies its own
		// checks before rescaling.
		updateVideoSize(width, height);
	}
}
