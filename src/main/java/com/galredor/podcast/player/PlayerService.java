/*
 * Runs podcast playback as a started Android service: each action intent is handled under one
 * lock, and every action except STOP first passes through initPlaylistFromIntent. That method may
 * rebuild the provider's playing-playlist table from a playlist, a feed or a single item, then
 * load it into the static mPlaylist. It hands the playlist to the Player kept in
 * PodcastApplication. The Current* and Previous* id fields, restored partly from preferences, let
 * the play actions skip restarting an item that is already playing. Audio focus, headset plug
 * state and a Handler-based sleep timer decide when playback may start, pause or resume.
 */
package com.galredor.podcast.player;

import static com.galredor.podcast.PodcastApplication.player;

import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.PlaylistSortColumn;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.TimingLogger;
import android.widget.Toast;

import com.galredor.podcast.Prefs;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;

import java.util.ArrayList;

/**
 * The service registers itself as the focus listener in requestAudioFocus, so AudioManager reports
 * focus changes to onAudioFocusChange here.
 */
public class PlayerService extends Service implements AudioManager.OnAudioFocusChangeListener{

	private static final String TAG = "PlayerService";

	/**
	 * The Current* fields describe the most recently requested queue, item and index.
	 * initPlaylistFromIntent copies them into the Previous* fields before overwriting them, so the
	 * play actions can compare old with new.
	 */
	private int mCurrentFeedItemId;
	private int mCurrentFeedId;
	private int mCurrentIndex;
	private int mCurrentPlaylistId;
	private int mPreviousFeedId;
	private int mPreviousFeedItemId;
	private int mPreviousPlaylistId;
	private int mPreviousIndex;
	private AudioManager mAudioManager;
	/**
	 * This is the headset state seen when focus was last granted or regained; resumeOnFocusGain
	 * compares the fresh state against it.
	 */
	private boolean mIsHeadsetConnected;
	/**
	 * Set only when a focus loss paused active playback, and cleared by abandonAudioFocus and
	 * after every gain, so a gain resumes only playback that a loss paused.
	 */
	private boolean mPausedByFocusLoss;
	private HeadsetReceiver mHeadsetReceiver;
	private Prefs mSettings;

	/**
	 * Holds the result of postDelayed, so it stays false when the timer runnable could not be
	 * queued.
	 */
	boolean mSleepTimerActive;
	Handler mHandler;
	Runnable mTimeUpRunnable;
	/**
	 * Serializes onStartCommand with onDestroy, so a command never sees the player and playlist
	 * half torn down.
	 */
	private Object lock=new Object();
	private TimingLogger timingLogger;

	/**
	 * Static, so the queue outlives a single service instance in the process; onDestroy nulls it,
	 * and the null check at the end of initPlaylistFromIntent rebuilds it.
	 */
	private static Playlist mPlaylist = null; // init in service


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		// The splits are printed by dumpToLog only when verbose logging is enabled for this tag.
		timingLogger = new TimingLogger("PlayerService", "");

		super.onCreate();

		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		mHandler = new Handler();

		mSettings = PodcastApplication.getPreferences(this);
		// Restores the queue position from preferences, so a recreated service can find where it
		// was.
		mCurrentIndex=mSettings.getInt("playlist_index",0);
		// -1 means no stored playlist, as for a feed queue: -10 is the built-in Unplayed
		// playlist, whose first play must still build the queue.
		mCurrentPlaylistId=mSettings.getInt("playlist_id",-1);
		mCurrentFeedId=mSettings.getInt("playlist_feedid",0);
		mCurrentFeedItemId= mSettings.getInt("playlist_index_feeditem_id",-1);

		timingLogger.addSplit("onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		synchronized (lock) {

				// With no intent there is no action to dispatch.
				if (intent == null) return Service.START_NOT_STICKY;

				String action = intent.getAction();

				Log.i(TAG, "onStartCommand:"+action+"id:"+hashCode());
				// STOP skips the queue rebuild; if no player exists yet, an empty one is created
				// so that disableRepeat and stop have a target.
				if (action.equals("com.galredor.podo2.action.STOP")) {
					Log.i(TAG,"player == null?"+(player==null));
					if (player == null) {
						setPlayer(new Player(this, new Playlist()));
						Log.i(TAG, "init empty playlist");
					}

					player.disableRepeat();
					stopPlayer();

				}else{
					// Brings the queue and the Current/Previous fields up to date before any
					// handler below reads them.
					initPlaylistFromIntent(intent);
					timingLogger.addSplit("init");

					// An empty queue ends the command, e.g. a feed with no downloaded items; no
					// action below, including the timer actions, runs then.
					if (mPlaylist.isEmpty()) {
						Log.i(TAG,"mPlaylist empty return");
						return Service.START_NOT_STICKY;
					}

					if (action.equals("com.galredor.podo2.action.STAR")) {

						final int feeditemId = intent.getIntExtra("feeditem_id", -1);
						final int starred = intent.getIntExtra("starred", -1);
						player.setStarred(feeditemId, starred);

					} else if (action.equals("com.galredor.podo2.action.TOGGLE")) {

						if (Player.isPlaying()) {
							player.pause();
							Log.i(TAG, "TOGGLE pause");
						} else {
							playWithFocus();
						}
					} else if (action.equals("com.galredor.podo2.action.PAUSE")) {

						if (Player.isPlaying()) {
							player.pause();
						}
					} else if (action.equals("com.galredor.podo2.action.RESTART")) {

						stopPlayer();
						playWithFocus();

					} else if (action.equals("com.galredor.podo2.action.SEEK")) {

						// The seek position travels in the intent flags, not in an extra.
						player.seekTo(intent.getFlags());

					} else if (action.equals("com.galredor.podo2.action.NEXT")) {

						// After moving, the ids are re-read from the playlist's current entry, so
						// a later PLAY_FROM_* compares against the item actually playing.
						player.playNext();
						mCurrentFeedId = mPlaylist.getCurrent().feedId;
						mCurrentFeedItemId = mPlaylist.getCurrent().id;

					} else if (action.equals("com.galredor.podo2.action.RESTART_OR_PREVIOUS")) {
						// The only difference from PREVIOUS below is the true argument passed to
						// playPrevious.
						player.playPrevious(true);
						mCurrentFeedId = mPlaylist.getCurrent().feedId;
						mCurrentFeedItemId = mPlaylist.getCurrent().id;

					} else if (action.equals("com.galredor.podo2.action.PREVIOUS")) {

						player.playPrevious(false);
						mCurrentFeedId = mPlaylist.getCurrent().feedId;
						mCurrentFeedItemId = mPlaylist.getCurrent().id;
					} else if (action.equals("com.galredor.podo2.action.FAST_FORWARD")) {
						player.fastForward();
					} else if (action.equals("com.galredor.podo2.action.REWIND ")) {
						player.rewind();
					} else if (action.equals("com.galredor.podo2.action.JUMP_TO")) {
						Log.i(TAG, "PLAYER_ACTION_JUMP_TO");
						Log.i(TAG, "request playlistId:" + mCurrentPlaylistId + " currentPlaylistId:" + mPreviousPlaylistId);
						Log.i(TAG, "request index:" + mCurrentIndex + " currentIndex:" + mPreviousIndex);

						// The item restarts when the index changed or nothing is playing, so
						// jumping to the item already playing does nothing.
						if (mPreviousIndex != mCurrentIndex ||
								!Player.isPlaying()) {
							Log.i(TAG, "jump to play:" + mCurrentIndex);
							player.disableRepeat();
							playAt(mCurrentIndex);
						}
					} else if (action.equals("com.galredor.podo2.action.PLAY_FROM_PLAYLIST")) {
						Log.i(TAG, "PLAYER_ACTION_PLAY_FROM_PLAYLIST");
						Log.i(TAG, "request playlistId:" + mCurrentPlaylistId + " currentPlaylistId:" + mPreviousPlaylistId);
						Log.i(TAG, "request index:" + mCurrentIndex + " currentIndex:" + mPreviousIndex);

						// Example: playlist 3, index 2 and item 57 requested again while playing
						// leaves playback alone; a change in any of the three, or stopped
						// playback, restarts at mCurrentIndex.
						if (mPreviousPlaylistId != mCurrentPlaylistId ||
								mPreviousIndex != mCurrentIndex ||
								mPreviousFeedItemId != mCurrentFeedItemId ||
								!Player.isPlaying()) {
							player.disableRepeat();
							playAt(mCurrentIndex);
						}
					} else if (action.equals("com.galredor.podo2.action.PLAY_FROM_FEED_DETAIL")) {
						Log.i(TAG, "PLAYER_ACTION_PLAY_FROM_FEED_DETAIL");
						Log.i(TAG, "request playlistId:" + mCurrentFeedId + " currentPlaylistId:" + mPreviousFeedId);
						Log.i(TAG, "request index:" + mCurrentIndex + " currentIndex:" + mPreviousIndex);

						// Same test as the playlist case, but the feed id stands in for the
						// playlist id.
						if (mPreviousFeedId != mCurrentFeedId ||
								mPreviousIndex != mCurrentIndex ||
								!Player.isPlaying()) {
							player.disableRepeat();
							playAt(mCurrentIndex);
						}
					} else if (action.equals("com.galredor.podo2.action.PLAY_SINGLE")) {

						// PLAY_SINGLE always restarts; its queue holds one row at index 0.
						player.disableRepeat();
						playAt(mCurrentIndex);

					} else if (action.equals("com.galredor.podo2.action.SET_TIMER")) {

						final int delaySeconds = intent.getIntExtra("time_in_sec", 0);
						startSleepTimer(delaySeconds);

					} else if (action.equals("com.galredor.podo2.action.CANCEL_TIMER")) {

						cancelSleepTimer();

					} else if (action.equals("com.galredor.podo2.aciton.UPDATE_NOTIFICATION")) {
						Log.i(TAG, "updateNotification");
						updateNotification();
					} else if (action.equals("com.galredor.podo2.action.TOGGLE_REPEAT")) {

						Log.i(TAG, "PLAYER_ACTION_TOGGLE_REPEAT");
						player.toggleRepeat();
					}
					timingLogger.addSplit("handle command");
					timingLogger.dumpToLog();
				}

				// START_NOT_STICKY means the system does not recreate the service after killing it
				// unless new intents are pending.
				return Service.START_NOT_STICKY;
		}
	}

	private void updateNotification() {
		player.refreshNotification();
	}

	/**
	 * Focus is released first, which also unregisters the headset receiver, then any existing
	 * player is stopped.
	 */
	final void stopPlayer() {
		abandonAudioFocus();

		Log.i(TAG, "stop 1");
		if (player != null) {
			Log.i(TAG, "stop 2");
			player.stop();
		}
	}

	/**
	 * Posts TimeUpRunnable after delaySeconds * 1000 ms, e.g. 1800 s gives 1,800,000 ms. The toast
	 * and the stored wall-clock end time happen only if the post succeeded, and the analytics
	 * event is sent either way.
	 */
	private void startSleepTimer(int delaySeconds) {
		Log.i(TAG, "start timer:" + delaySeconds);
		mTimeUpRunnable = new TimeUpRunnable(this, delaySeconds);
		mSleepTimerActive = mHandler.postDelayed(mTimeUpRunnable, delaySeconds * 1000);
		if (mSleepTimerActive) {
			long sleepTime = 0L;

			final Time now = new Time();
			now.setToNow();
			sleepTime = now.toMillis(true) + delaySeconds * 1000;

			String sleepTimerTimeText = DateUtils.formatDateTime(this,now.toMillis(true) + delaySeconds * 1000,DateUtils.FORMAT_SHOW_TIME);
			String toastmessage = String.format(getString(R.string.toast_sleep_timer_stop_at),sleepTimerTimeText);
			Toast.makeText(this, toastmessage, Toast.LENGTH_LONG).show();
			// The end time is stored under sleep_timer_sleep_time; cancelSleepTimer resets it to
			// 0.
			PodcastApplication.getPreferences(this).edit()
					.putLong("sleep_timer_sleep_time", sleepTime)
					.apply();
		}
		trackSleepTimerEvent("set_timer");
	}

	/**
	 * Removes the pending runnable only when a timer is active; the cancel event is tracked even
	 * when no timer was set.
	 */
	private void cancelSleepTimer() {
		if (mSleepTimerActive) {
			mSleepTimerActive = false;
			mHandler.removeCallbacks(mTimeUpRunnable);
			PodcastApplication.getPreferences(this).edit()
					.putLong("sleep_timer_sleep_time", 0L)
					.apply();
			Toast.makeText(this, R.string.toast_sleep_timer_canceled, Toast.LENGTH_LONG).show();
		}
		trackSleepTimerEvent("cancel_timer");
	}

	/**
	 * Without granted focus nothing plays; the failure is only logged.
	 */
	private void playWithFocus() {

		if (requestAudioFocus()) {
			Log.i(TAG, "request audio focus succeed 1");
			player.play();
		} else {
			Log.w(TAG, "request audio focus fail 1");
		}
	}

	/**
	 * Any current playback is stopped before playAt starts the item at this queue position, and
	 * both steps need focus granted first.
	 */
	private void playAt(int position) {
		if (requestAudioFocus()) {
			if (Player.isPlaying()) {
				player.stopPlayback(false);
				Log.i(TAG, "is playing");
			}
			Log.i(TAG, "request audio focus succeed 2:" + position);
			player.playAt(position);
		} else {
			Log.w(TAG, "request audio focus fail 2");
		}
	}

	/**
	 * Requests lasting focus on the music stream. On a grant, it registers for
	 * ACTION_AUDIO_BECOMING_NOISY and for the sticky ACTION_HEADSET_PLUG, whose return value is
	 * the last headset broadcast and gives the current state at once.
	 */
	public boolean requestAudioFocus() {
		boolean granted = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN));
		if (granted) {

			// listen for headphone unplug
			if (mHeadsetReceiver == null) {
				mHeadsetReceiver = new HeadsetReceiver();
			}
			registerReceiver(mHeadsetReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

			//check if headset is connected
			final Intent headsetIntent = registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
			if (headsetIntent != null) {
				mIsHeadsetConnected = mHeadsetReceiver.updateHeadsetState(headsetIntent);
				Log.i(TAG, "requestFocus isHeadsetConnected:" + mIsHeadsetConnected);
			}

		}
		return granted;
	}

	/**
	 * Clearing mPausedByFocusLoss stops a later gain from resuming playback. The receiver is
	 * unregistered only if the abandon was granted, and IllegalArgumentException, thrown when it
	 * is not registered, e.g. on a second stop, is ignored.
	 */
	public boolean abandonAudioFocus() {
		Log.i(TAG, "abandonFocus");
		mPausedByFocusLoss = false;

		boolean abandoned = (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this));
		if (abandoned && mHeadsetReceiver != null) {
			try {
				unregisterReceiver(mHeadsetReceiver);
			} catch (IllegalArgumentException ignored) {
			}
		}
		return abandoned;
	}

	/**
	 * One batch deletes every playing-playlist row, then inserts one row per matching item, with
	 * sort 0..n-1 in query order and finished 0. Only after the batch succeeds are playlist_id
	 * stored and playlist_feedid set to -1; a failure is only logged.
	 */
	private void createPlayingPlaylist(int playlistId, int sortcolumn, String sortorder, boolean isStream, boolean groupByFeed) {

		Log.i(TAG, "create playing playlist：" + playlistId);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// clear playing playlist table
		ops.add(ContentProviderOperation.newDelete(PodcastProvider.playingPlaylistUri).build());

		String order = "";
		if (groupByFeed) {
			order += "feed_id, ";
		}
		// Example: groupByFeed true and sortorder "desc" gives "feed_id, <column> desc", so items
		// are grouped by feed before the chosen column.
		order += PlaylistSortColumn.fromCode(sortcolumn).column + " " + sortorder;
		Log.i(TAG, "playlist sort:" + order);

		Cursor cursor;
		String[] selectionArgs = null;

		Uri playlistUri = ContentUris.withAppendedId(PodcastProvider.playlistViewUri, playlistId);

		// Non-stream playlists keep only downloaded items (downloaded = 1); streams take every
		// item.
		String selection = isStream ? null : "downloaded = ? ";
		if (!isStream) {
			selectionArgs = new String[]{"1"};
		}

		int count = 0;
		cursor = getContentResolver().query(playlistUri, new String[]{"_id"}, selection, selectionArgs, order);
		while (cursor.moveToNext()) {
			final int id = cursor.getInt(0);

			ContentValues values = new ContentValues();
			values.put("feed_item_id", id);
			values.put("sort", count);
			values.put("finished", 0);
			ops.add(ContentProviderOperation.newInsert(PodcastProvider.playingPlaylistUri).withValues(values).build());
			count++;
		}

		try {
			Log.i(TAG, "create playing playlist1 count:" + count);
			getContentResolver().applyBatch("com.galredor.podcast.provider", ops);


			PodcastApplication.getPreferences(this).edit()
					.putInt("playlist_id", playlistId)
					.putInt("playlist_feedid", -1)
					.apply();
			Log.i(TAG, "create playing playlist2 count:" + count);
		} catch (Exception e) {
			Log.w(TAG, "create playing playlist exception", e);
		}

		cursor.close();

	}

	/**
	 * Same batch shape as createPlayingPlaylist, limited to one feed's downloaded items, ordered
	 * by pub_date in the feed_playback_sort direction (default desc). On success it stores the
	 * feed id and playlist_id -1.
	 */
	private void createFeedPlaylist(int feedId) {

		Log.i(TAG, "create playing playlist for feed：" + feedId);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		// clear playing playlist table
		ops.add(ContentProviderOperation.newDelete(PodcastProvider.playingPlaylistUri).build());

		final String order = "pub_date " + PodcastApplication.getPreferences(this).getString("feed_playback_sort", "desc");

		Cursor cursor;
		String[] selectionArgs;

		selectionArgs = new String[]{feedId + "", "1"};

		int count = 0;
		cursor = getContentResolver().query(PodcastProvider.feedItemUri, new String[]{"_id"}, "feed_id = ? and downloaded = ? ", selectionArgs, order);
		while (cursor.moveToNext()) {
			final int id = cursor.getInt(0);

			ContentValues values = new ContentValues();
			values.put("feed_item_id", id);
			values.put("sort", count);
			values.put("finished", 0);

			ops.add(ContentProviderOperation.newInsert(PodcastProvider.playingPlaylistUri).withValues(values).build());
			count++;
		}

		try {
			Log.i(TAG, "create playing playlist1 Feed count:" + count);
			getContentResolver().applyBatch("com.galredor.podcast.provider", ops);

			PodcastApplication.getPreferences(this).edit()
					.putInt("playlist_feedid", feedId)
					.putInt("playlist_id", -1)
					.apply();
			Log.i(TAG, "create playing playlist2 Feed count:" + count);
		} catch (Exception e) {
			Log.w(TAG, "create playing playlist Feed exception", e);
		}

		cursor.close();

	}

	/**
	 * The queue becomes the one item, whether downloaded or not, and both stored ids become 0 on
	 * success.
	 */
	private void createStreamingPlaylist(int feeditemId) {

		Log.i(TAG, "create Streaming playlist：" + feeditemId);
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		//  clear playing playlist table
		ops.add(ContentProviderOperation.newDelete(PodcastProvider.playingPlaylistUri).build());

		ContentValues values = new ContentValues();
		values.put("feed_item_id", feeditemId);
		values.put("sort", 0);
		values.put("finished", 0);
		ops.add(ContentProviderOperation.newInsert(PodcastProvider.playingPlaylistUri).withValues(values).build());
		try {
			getContentResolver().applyBatch("com.galredor.podcast.provider", ops);

			PodcastApplication.getPreferences(this).edit()
					.putInt("playlist_feedid", 0)
					.putInt("playlist_id", 0)
					.apply();
			Log.i(TAG, "create Streaming playlist2");
		} catch (Exception e) {
			Log.w(TAG, "create Streaming playlist exception", e);
		}
	}

	/**
	 * Records the old queue's index and tells a playing player that playback is stopping. Then,
	 * per action, it decides whether the playing table must be rebuilt and updates the
	 * Current/Previous fields that onStartCommand's handlers compare.
	 */
	private void initPlaylistFromIntent(Intent intent) {

		boolean isStream = false;

		if (mPlaylist != null) {
			mCurrentIndex = mPlaylist.getIndex();
			Log.i(TAG, "init get mCurrentPlaylistIndex:" + mCurrentIndex);
			if (Player.isPlaying()) {
				player.onPlaybackStopping();
			}
		}


		String action = intent.getAction();

		if (action.equals("com.galredor.podo2.action.STOP")) {
			return;
		}


		if (action.equals("com.galredor.podo2.action.PLAY_FROM_PLAYLIST")) {

			// The index default Integer.MAX_VALUE makes a missing index always count as a change.
			final int playlistId = intent.getIntExtra("playlist_id", -10);
			final int index = intent.getIntExtra("index", Integer.MAX_VALUE);
			final int sortcolumn = intent.getIntExtra("playlist_sort_column", 0);
			final int feeditem_id = intent.getIntExtra("feeditem_id", 0);
			final String sortorder = intent.getStringExtra("playlist_sort_type");
			isStream = intent.getBooleanExtra("playlist_is_stream", false);
			boolean groupByFeed = intent.getBooleanExtra("playlist_group_by_feed", false);

			Log.i(TAG, String.format("FROM_PLAYLIST playlistId:%s mCurrentPlaylistId:%s feedItem_id:%s mCurrentFeedItemId:%s", playlistId, mCurrentPlaylistId, feeditem_id, mCurrentFeedItemId));
			// Example: current index 4, playlist 7, item 120; a request for the same three keeps
			// the queue, so the handler replays only if playback stopped.
			if (mCurrentIndex != index || mCurrentPlaylistId != playlistId || feeditem_id != mCurrentFeedItemId) {
				createPlayingPlaylist(playlistId, sortcolumn, sortorder, isStream, groupByFeed);

				// The table is rebuilt before initPlaylist reads it, and mCurrentPlaylistId is set
				// first so the new Playlist carries the requested id.
				mPreviousFeedItemId = mCurrentFeedItemId;
				mPreviousIndex = mCurrentIndex;
				mPreviousPlaylistId = mCurrentPlaylistId;
				mCurrentPlaylistId = playlistId;
				initPlaylist(isStream);

				mCurrentFeedItemId = feeditem_id;
				NowPlayingInfo lastItem = mPlaylist.findItemById(mCurrentFeedItemId);
				// The index comes from the requested item's order in the new queue, or 0 when it
				// is absent, e.g. not downloaded in a non-stream playlist.
				mCurrentIndex = lastItem != null ? lastItem.order : 0;
				// Feed ids of -1 make any later PLAY_FROM_FEED_DETAIL for a real feed count as a
				// change and rebuild.
				mCurrentFeedId = mPreviousFeedId = -1;

			}

		} else if (action.equals("com.galredor.podo2.action.PLAY_FROM_FEED_DETAIL")) {
			final int feedid = intent.getIntExtra("feed_id", 0);
			final int feeditem_id = intent.getIntExtra("feeditem_id", 0);

			// A rebuild happens when the item or the feed differs; the index is not compared here.
			if (mCurrentFeedItemId != feeditem_id || mCurrentFeedId != feedid) {
				createFeedPlaylist(feedid);

				mPreviousFeedItemId = mCurrentFeedItemId;
				mPreviousIndex = mCurrentIndex;
				mPreviousFeedId = mCurrentFeedId;

				mCurrentFeedItemId = feeditem_id;

				mCurrentFeedId = feedid;
				// Both playlist ids become -1, so a later PLAY_FROM_PLAYLIST rebuilds unless it
				// also asks for -1.
				mPreviousPlaylistId = mCurrentPlaylistId = -1;
				initPlaylist(isStream);
				// The play button sends the feed's last item, which may be -1 or not downloaded:
				// playback then starts at index 0, as for a playlist.
				NowPlayingInfo lastItem = mPlaylist.findItemById(mCurrentFeedItemId);
				mCurrentIndex = lastItem != null ? lastItem.order : 0;

			}
		} else if (action.equals("com.galredor.podo2.action.JUMP_TO")) {
			// JUMP_TO keeps the queue and only moves the index; mPreviousIndex changes only when
			// the index does.
			final int index = intent.getIntExtra("index", Integer.MAX_VALUE);
			if (mCurrentIndex != index) {
				mPreviousIndex = mCurrentIndex;
				mCurrentIndex = index;
			}

		} else if (action.equals("com.galredor.podo2.action.PLAY_SINGLE")) {

			final int feedid = intent.getIntExtra("feed_id", 0);
			final int feeditem_id = intent.getIntExtra("feeditem_id", 0);
			isStream = intent.getBooleanExtra("is_stream", false);

			// PLAY_SINGLE rebuilds with no comparison, saving every Current field as Previous
			// first.
			mPreviousFeedItemId = mCurrentFeedItemId;
			mPreviousIndex = mCurrentIndex;
			mPreviousFeedId = mCurrentFeedId;
			mPreviousPlaylistId = mCurrentPlaylistId;
			mCurrentPlaylistId = -1;

			mCurrentFeedId = feedid;
			mCurrentFeedItemId = feeditem_id;
			mCurrentIndex = 0;

			createStreamingPlaylist(feeditem_id);
			initPlaylist(isStream);

		} else if (action.equals("com.galredor.podo2.action.TOGGLE")
				|| action.equals("com.galredor.podo2.action.INIT")) {

			Log.i(TAG, "PLAYER_ACTION_INIT PLAYER_ACTION_TOGGLE");

			// Only when the player isn't ready is the queue reloaded from the table left by the
			// last rebuild, using the persisted stream flag. Example: remembered item 88 at order
			// 5 gives index 5; an item not found gives 0.
			if (!Player.isPlayerReady()) {
				isStream = mSettings.getBoolean("playlist_is_stream", false);
				initPlaylist(isStream);

				Log.i(TAG, "Player not Available init playlist stream:" + isStream);

				final int index = mPlaylist.findItemById(mCurrentFeedItemId) != null ?
						mPlaylist.findItemById(mCurrentFeedItemId).order : 0;
				mPlaylist.setIndex(index);
				mCurrentIndex = index;
			}
		}

		// create playlist if not existing
		if (mPlaylist == null) {
			isStream = mSettings.getBoolean("playlist_is_stream", false);
			Log.i(TAG, "playlist is null init. is stream:" + isStream + " action:" + action);
			initPlaylist(isStream);
		} else {
			Log.i(TAG, "onStartCommand mPlaylist is not null action:" + action);
		}

	}

	/**
	 * Persists the stream flag first, so a later TOGGLE/INIT can rebuild with it. It then wraps
	 * the whole playing table in a new Playlist positioned at mCurrentIndex, and gives it to a
	 * ready player or to a newly created shared one. The cursor is closed in finally even if
	 * construction throws.
	 */
	private void initPlaylist(boolean isStream) {


		Cursor cursor = null;
		Log.i(TAG, "initPlaylist 1 "+" playlistId:" + mCurrentPlaylistId + " feedItemId:" +
                mCurrentFeedItemId+" isStream:"+isStream);
		try {
			mSettings.edit()
					.putBoolean("playlist_is_stream", isStream)
					.apply();
			Log.i(TAG, "###set PLAYLIST_IS_STREAM:"+isStream);


			Log.i(TAG, "initPlaylist query PLAYING_PLAYLIST_URI 1");
			cursor = getContentResolver().query(PodcastProvider.playingPlaylistUri, PodcastProvider.feedItemColumns, null, null, null);
			PlaybackSettings playbackSettings = new PlaybackSettings(PodcastApplication.getPreferences(this));
			Log.i(TAG,"timeSetting is null1?"+(playbackSettings==null));

			mPlaylist = new Playlist(cursor, mCurrentPlaylistId,mCurrentFeedId, playbackSettings,isStream);

            mPlaylist.setIndex(mCurrentIndex);

			Log.i(TAG,"mPlaylist is null?"+(mPlaylist==null));

			// reuse the existing player if it is ready
			if (player != null && Player.isPlayerReady()) {

				player.setPlaylist(mPlaylist);
			} else {

				setPlayer(new Player(this, mPlaylist));
				Log.i(TAG, "!Player.isAvailable init player:"+player.hashCode());
			}


		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Both a shared player instance and Player's static readiness flag are required.
	 */
	public static boolean isPlayerAvailable() {

		return player != null && Player.isPlayerReady();
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN:
			resumeOnFocusGain();
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			Log.i(TAG, "AudioManager.AUDIOFOCUS_LOSS");
			pauseOnFocusLoss();
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
			Log.i(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
			pauseOnFocusLoss();
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			Log.i(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			if (!Player.isRemotePlaying()) {
				duckVolume();
			}
			break;

		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			Log.i(TAG, "AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
			if (!Player.isRemotePlaying()) {
				restoreVolume();
			}
			break;
		}
	}

	private void duckVolume() {
		if (Player.isPlaying()) {
			// Ducking lowers the local volume to 0.7 of full.
			player.setVolume(0.7f);
		}
	}

	private void restoreVolume() {
		if (Player.isPlaying()) {
			player.setVolume(1.0f);
		}
	}

	/**
	 * The flag is set only if playback was active, so a loss while paused never causes an
	 * automatic resume.
	 */
	private void pauseOnFocusLoss() {
		if (Player.isPlaying()) {
			Log.i(TAG, "lostFocus pause");
			player.pause();
			mPausedByFocusLoss = true;
		}
	}

	/**
	 * Re-reads the sticky headset state. Playback resumes only if a focus loss paused it, nothing
	 * is playing now, the headset state is unchanged and the player is available. Example:
	 * headphones in, a call pauses playback, and they are unplugged during it, so
	 * isConnectionChanged is true and playback stays paused. The volume is restored in every case.
	 */
	private void resumeOnFocusGain() {

		//check if headset is connected
		final Intent headsetIntent = registerReceiver(mHeadsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		boolean isConnectionChanged = false;
		if (headsetIntent != null) {
			final boolean headSetConnected = mHeadsetReceiver.updateHeadsetState(headsetIntent);
			isConnectionChanged = mIsHeadsetConnected != headSetConnected;
			mIsHeadsetConnected = headSetConnected;
		}

		Log.i(TAG, "AudioManager.AUDIOFOCUS_GAIN isConnectionChanged:" + isConnectionChanged);
		boolean continuePlayback = mPausedByFocusLoss && !Player.isPlaying() && !isConnectionChanged && isPlayerAvailable();
		if (continuePlayback) {
			Log.i(TAG, "AudioManager.AUDIOFOCUS_GAIN play");
			player.play();
		}

		restoreVolume();
		mPausedByFocusLoss = false;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();

		synchronized (lock) {
			if (player != null) {
				player.releasePlayer();
				player = null;
			}
			mPlaylist = null;

			if (mHeadsetReceiver != null) {
				try {
					unregisterReceiver(mHeadsetReceiver);
				} catch (IllegalArgumentException ignored) {
				}
			}
			Log.i(TAG, "service is destroyed id:"+hashCode());
		}

	}

	/**
	 * The parameter shadows the static import, so the field is assigned through PodcastApplication
	 * by name.
	 */
	private void setPlayer(final Player player) {
		PodcastApplication.player = player;
		Log.i(TAG, "setPlayer id:"+hashCode());
	}

	/**
	 * Sends an analytics event with category sleep_timer and action set_timer or cancel_timer.
	 */
	void trackSleepTimerEvent(String action) {

		// Send the sleep timer event to the app tracker.
		((PodcastApplication) getApplicationContext()).getTracker(TrackerType.APP_TRACKER)
				.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("sleep_timer").setAction(action).build());
	}
}
