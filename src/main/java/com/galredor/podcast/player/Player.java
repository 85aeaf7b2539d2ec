/*
 * Plays a podcast playlist through one shared static BasePlayer, on the device or on a cast
 * receiver, and keeps the rest of the app in step: a local broadcast for each state change,
 * preferences and async database tasks for positions and played status, a RemoteControlClient, a
 * media notification and the home-screen widget. Public commands such as playAt, playNext,
 * playPrevious, seekTo and stop move the playlist index and end in play(). play() builds or reuses
 * a player through ensurePlayer and prepares it. The player then calls back here: onPrepared seeks
 * and starts, onCompletion marks the item played and advances, and onError retries before it
 * releases the player. mediaPlayer, playerType, playerValid and castManager are static, so the
 * static checks isPlayerReady, isPlaying and isRemotePlaying read whichever instance last stored
 * them. The index has to be set before play() runs, because play() loads playlist.getCurrent().
 */
package com.galredor.podcast.player;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import android.support.v7.FeedImageLoader;
import android.support.v7.PlaybackLocation;
import com.bumptech.glide.BitmapRequestBuilder;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RemoteViews;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.R;
import com.galredor.podcast.WidgetProvider;
import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.feed.UpdateFeedItemCountTask;
import com.galredor.podcast.feed.UpdateFeedItemTask;
import com.galredor.podcast.feed.UpdateFeedLastFeedItemIdTask;
import com.galredor.podcast.feed.UpdatePlaylistLastFeedItemIdTask;
import com.galredor.podcast.feed.UpdatePlayingPlaylistItemTask;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.Set;

 /**
  * Acts as the prepared, completion, error and buffering listener for every BasePlayer it creates
  * (wired in createPlayer), so all player callbacks come back to this object.
  */
 public class Player implements BufferingListener, CompletionListener, ErrorListener,PreparedListener {

    /**
     * Used only by cancelNotification, which skips the cancel while this is null.
     */
    NotificationManager notificationManager;
    PlayerService service;
    /**
     * Set by registerMediaButton and released by unregisterRemoteControl.
     */
    private ComponentName mediaButtonReceiver;
    private AudioManager audioManager;
    /**
     * Null means lock-screen controls are not registered; refreshControls uses that to choose
     * between registering and updating.
     */
    RemoteControlClient remoteControlClient;
    private Handler handler;
    /**
     * Reused for the last_play timestamp in markPlayed and savePosition.
     */
    private Time currentTime = new Time();
    Playlist playlist;
    /**
     * refreshNotification only rebuilds while this is true, and cancelNotification clears it.
     */
    boolean notificationShown = false;
    /**
     * Set by setPlaylistIndex when the index really moves. It forces the next play() to load the
     * new item instead of resuming the paused one, and play() clears it.
     */
    private boolean indexChanged = false;
    /**
     * Has the same effect on play() as indexChanged: the next call reloads the current item even
     * when paused.
     */
    boolean skipResume = false;
    /**
     * Once setSpeed has stored a value here, onPrepared applies it to each track it prepares
     * instead of the track's own playbackSpeed.
     */
    private float speed = 1.0f;
    private boolean speedSet = false;
    /**
     * While true, findNextPlayable reports success without moving, so completion replays the same
     * item.
     */
    private boolean repeat = false;
    /**
     * Read once from preferences in the constructor and passed to createPlayer as usePlatform.
     */
    private boolean useSystemPlayer = false;
    /**
     * Guards player creation in createPlayer and the error-path release in handleError, so an
     * error cannot release a player that is still being set up.
     */
    private Object lock = new Object();
    /**
     * Static, so it outlives a single Player; the constructor only ever switches it to REMOTE.
     */
    static PlaybackLocation playerType = PlaybackLocation.LOCAL;
    /**
     * The one player shared by all instances; null when none exists.
     */
    static BasePlayer mediaPlayer;
    private PlayerState state;
    private NotificationCompat.Builder notificationBuilder;
    /**
     * Cleared by handleError after a fatal error, which makes isPlayerReady false until play()
     * sets it again.
     */
    private static boolean playerValid = true;
    /**
     * Counts onError retries. At 2 or more ensurePlayer forces the platform player. It goes back
     * to 0 after a successful start or once retries run out.
     */
    private int retryCount = 0;
    /**
     * The item last loaded by play(). After an index move without play() it can differ from
     * playlist.getCurrent().
     */
    private NowPlayingInfo currentTrack;
    /**
     * Last percentage reported by the player; read by getBufferPercent for streamed items.
     */
    private int bufferingPercent;
    static VideoCastManager castManager;
    /**
     * Registered in the constructor and removed in stopForegroundPlayback, so cast events reach
     * this Player only between those two calls.
     */
    private VideoCastConsumerImpl castCallback;
    LocalBroadcastManager broadcaster;

    /**
     * Restores the saved index of a non-empty playlist before anything else. If that index equals
     * the playlist's current one, indexChanged stays false, but the state is still saved and
     * INDEX_CHANGED is still broadcast.
     */
    public Player(PlayerService service, Playlist playlist) {

        this.service = service;
        // Must be assigned before setPlaylistIndex below, which broadcasts through it.
        this.broadcaster = LocalBroadcastManager.getInstance(service);
        this.playlist = playlist;
        if (!playlist.isEmpty()) {
            setPlaylistIndex(playlist.getIndex());
            broadcastState("com.galredor.podo2.broadcast.PLAYER_READY");
        }
        useSystemPlayer = PodcastApplication.getPreferences(service).getBoolean("use_system_media_player", false);
        // A plain Handler binds to the looper of the thread that runs this constructor;
        // postErrorEvent later posts there.
        handler = new Handler();
        castManager = PodcastApplication.getCastManager(service);
        // The connection check comes after a reconnect attempt. When no session is connected,
        // playerType keeps whatever value the static already holds.
        castManager.reconnectSessionIfPossible();
        if (castManager.isConnected()) {
            playerType = PlaybackLocation.REMOTE;
        }
        Log.i("Player", "new player location:" + playerType);
        registerCastListener();
    }


    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume);
    }

    /**
     * CastSessionCallback gets this Player so that cast session events can drive it.
     */
    private void registerCastListener() {
        castCallback = new CastSessionCallback(this);
        castManager.addVideoCastConsumer(castCallback);
    }

    /**
     * Setting STOPPED keeps play() off its resume path, so the next play() loads from the new
     * playlist.
     */
    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        mediaPlayer.reset();
        state = PlayerState.STOPPED;
    }

    /**
     * Ignored when no usable player exists; listeners get SEEK before the seek is issued.
     */
    public void seekTo(int msec) {
        if (isPlayerReady()) {
            broadcastState("com.galredor.podo2.broadcast.SEEK");
            mediaPlayer.seek(msec);
        }
    }

    /**
     * Only acts while playing. An IllegalStateException from the player is logged, and the pause
     * bookkeeping still runs, so the state still becomes PAUSED.
     */
    public void pause() {
        if (isPlaying()) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException ex) {
                Log.i("Player", "IllegalStateException ", ex);
            }
            pausePlayback();
        }
    }

    /**
     * Records PAUSED, which is what lets a later play() resume instead of reloading. It then saves
     * the position in seconds, refreshes the notification, lock screen and widget, and broadcasts
     * PAUSE.
     */
    final void pausePlayback() {
        state = PlayerState.PAUSED;
        savePosition();
        refreshControls(false);
        broadcastState("com.galredor.podo2.broadcast.PAUSE ");
    }

    /**
     * Moving to a different index sets indexChanged, so the play() below loads the chosen item
     * rather than resuming a paused one.
     */
    public void playAt(int index) {
        Log.i("Player", " ##play index:" + index);
        setPlaylistIndex(index);
        Log.i("Player", " ##getCurrentTrack.id:" + getCurrentTrack().id);
        // Plays the chosen item only when it can be played: a local file, or streaming is allowed
        // through isStream. Otherwise findNextPlayable moves ahead to the next playable item.
        if (playlist.isStream() || getCurrentTrack().downloaded || findNextPlayable()) {
            play();
        }
    }


    /**
     * Has two paths. When a paused player still holds the same item and no reload is forced, it
     * simply starts again. Otherwise it loads playlist.getCurrent() from scratch: it gets a
     * suitable player, sets the data source, broadcasts PREPARING and prepares. onPrepared then
     * seeks and starts.
     */
    public void play() {
        if (isPlayerReady() && state == PlayerState.PAUSED && !indexChanged && !skipResume) {
            Log.i("Player", "player is not null");
            startPlayer(false);
            Log.i("Player", "startPlay:2");
            return;
        }
        // Both flags are cleared before loading, even if loading stops early below.
        indexChanged = false;
        skipResume = false;
        Log.i("Player", "mediaPlayer is null?" + (mediaPlayer == null));
        NowPlayingInfo track = playlist.getCurrent();
        if (track == null) {
            Log.i("Player", "getCurrentTrack is null, return");
            return;
        }
        // An unmounted card is only reported; loading still goes on.
        String storageState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(storageState) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState)) {
            reportSdCardUnavailable();
        }
        Log.i("Player", "CastManager isConnected: " + castManager.isConnected());
        try {
            // Stored before the player exists so that onPrepared, the notification and the artwork
            // loaders all use this item.
            currentTrack = track;
            ensurePlayer(track);
            Log.i("Player", "track.isVideo?" + track.video);
            mediaPlayer.setPlaylistItem(track);
            mediaPlayer.reset();
            // Restores usability after an earlier fatal error, so isPlayerReady can pass again.
            playerValid = true;
            // A local file always wins over the url, even in a streaming playlist. An item with
            // neither a file nor streaming permission is not loaded.
            if (track.fileName != null) {
                String path = new File(track.fileName).getAbsolutePath();
                mediaPlayer.setDataSource(path);
                Log.i("Player", "media path:" + path);
            } else if (playlist.isStream()) {
                mediaPlayer.setDataSource(track.url);
                Log.i("Player", "streaming url:" + track.url);
            } else {
                Log.i("Player", "path is null and is not streaming, return");
                return;
            }
            broadcastState("com.galredor.podo2.broadcast.PREPARING");
            mediaPlayer.prepare();
            // onError retries only in BUFFERING or PREPARED, so this state is what lets a failing
            // prepare be retried.
            this.state = PlayerState.BUFFERING;
            Log.i("Player", "player current index3:" + playlist.getIndex());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            // An unreadable file ends the whole session: stop() removes the controls and stops the
            // service.
            reportFileError(track.fileName);
            stop();
            e.printStackTrace();
        }
    }

    /**
     * Decides whether the current player can be reused. Local files are forced to LOCAL even while
     * casting. A new player is built in three cases: after two or more retries (forcing the
     * platform player), when no usable player exists, or when the factory says the current one
     * does not fit the track. For example, the second onError retry raises retryCount to 2, so
     * that retry's play() rebuilds with the platform player.
     */
    private void ensurePlayer(NowPlayingInfo track) {
        boolean streaming;
        PlaybackLocation location = playerType;
        if (track.isLocalFile()) {
            location = PlaybackLocation.LOCAL;
        }
        if (retryCount >= 2) {
            Log.w("Player", retryCount + " failback to origin player ");
            streaming = !track.downloaded;
            createPlayer(streaming, track.video, track.playbackSpeed, location, true);
        } else if (!isPlayerReady()) {
            Log.i("Player", "not Available init media player");
            streaming = !track.downloaded;
            createPlayer(streaming, track.video, track.playbackSpeed, location, useSystemPlayer);
        } else if (MediaPlayerFactory.needsNewPlayer(track, mediaPlayer, playerType)) {
            Log.i("Player", "need new media player");
            streaming = !track.downloaded;
            createPlayer(streaming, track.video, track.playbackSpeed, location, useSystemPlayer);
        }
    }

    /**
     * Destroys any old player first, so only one exists at a time. The new one is handed the cast
     * manager even for local playback, and this Player is wired as its listener for all four
     * callbacks.
     */
    private void createPlayer(boolean isStreaming, boolean video, float speed, PlaybackLocation location, boolean usePlatform) {
        releasePlayer();
        synchronized (lock) {
            mediaPlayer = MediaPlayerFactory.createPlayer(isStreaming, video, usePlatform, speed, location);
            mediaPlayer.setRemotePlayer(castManager);
            mediaPlayer.setContext(service);
            mediaPlayer.setPreparedListener(this);
            mediaPlayer.setCompletionListener(this);
            mediaPlayer.setErrorListener(this);
            mediaPlayer.setBufferingListener(this);
            Log.i("Player", "init media player:" + mediaPlayer.getClass());
        }
    }

    /**
     * Repeat is turned off first; otherwise findNextPlayable would succeed without moving. The
     * outgoing item's progress is saved or marked played. The next item starts only if audio is
     * playing; when paused, only the index moves.
     */
    public void playNext() {
        disableRepeat();
        if (isPlayerReady()) {
            onPlaybackStopping();
        }
        if (findNextPlayable() && isPlaying()) {
            play();
        }
    }


    /**
     * Needs a player, which both callers check first. With less than 5 whole seconds left the item
     * counts as finished. For example, duration 600000 and position 597000 give 3, so it is marked
     * played. 594001 gives 5 (integer division), so the position is saved instead.
     */
    public void onPlaybackStopping() {
        Log.i("Player", getCurrentTrack().id + " ##mediaPlayer.getDuration()-mediaPlayer.getCurrentPosition():" + (mediaPlayer.getDuration() - mediaPlayer.getPosition()));
        if ((mediaPlayer.getDuration() - mediaPlayer.getPosition()) / 1000 < 5) {
            Log.i("Player", "playNext markFeedItemPlayed");
            markPlayed();
            return;
        }
        savePosition();
    }


    /**
     * Called after completion. With repeat on, the index does not move, and because the state is
     * COMPLETED_ONE rather than PAUSED, play() reloads and replays the same item.
     */
    public void autoPlayNext() {
        if (findNextPlayable()) {
            play();
        }
    }


    /**
     * Steps forward through setPlaylistIndex, so every skipped item is also saved and broadcast,
     * until it reaches an item that is downloaded or a playlist that allows streaming. For
     * example, from index 2 with items 3 and 4 not downloaded and item 5 downloaded, it stops at
     * 5. If none is found, onPlaylistFinished rewinds to 0 and stops the service.
     */
    private boolean findNextPlayable() {
        if (isRepeat()) {
            return true;
        }
        int index = playlist.getIndex();
        while (playlist.hasNext() && index < playlist.getCount()) {
            setPlaylistIndex(playlist.getIndex() + 1);
            if (getCurrentTrack().downloaded || playlist.isStream()) {
                return true;
            }
            index++;
        }
        onPlaylistFinished();
        return false;
    }

    /**
     * A negative index throws. When the playlist refuses the index, nothing is saved or broadcast
     * and false is returned. On success, indexChanged is set only for a real move.
     */
    private boolean setPlaylistIndex(int newIndex) {
        int previous = playlist.getIndex();
        if (newIndex < 0) {
            throw new RuntimeException("can't set index < 0:" + newIndex);
        } else if (playlist.setIndex(newIndex)) {
            if (previous != newIndex) {
                indexChanged = true;
            }
            // The index and item id go to preferences at every move so the position in the
            // playlist can be restored. A playlist id takes priority over a feed id, and -1 for
            // both skips the database update.
            savePlaylistState(playlist.getPlaylistId(), playlist.getFeedId(), playlist.getIndex(), playlist.getCurrent().id);
            Log.i("Player", "setPlaylistIndex set feeditem_id:" + playlist.getCurrent().id);
            broadcastState("com.galredor.podo2.broadcast.INDEX_CHANGED");
            Log.i("Player", "send boradcast: BROADCAST_ACTION_INDEX_CHANGED");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Preferences are written with apply, which does not block; database updates run on async
     * tasks. playlistId and feedId use -1 for "none".
     */
    private void savePlaylistState(int playlistId, int feedId, int playlistIndex, int feedItemId) {
        SharedPreferences.Editor prefEditor = PodcastApplication.getPreferences(this.service).edit();
        prefEditor.putInt("playlist_index", playlistIndex);
        prefEditor.putInt("playlist_index_feeditem_id", feedItemId);
        prefEditor.apply();
        if (playlistId != -1) {
            ContentValues updateValues = new ContentValues();
            updateValues.put("last_feeditem_id", feedItemId);
            new UpdatePlaylistLastFeedItemIdTask(this.service, updateValues).execute(new Integer[]{playlistId});
            return;
        }
        if (feedId != -1) {
            ContentValues updateValues = new ContentValues();
            updateValues.put("last_feeditem_id", feedItemId);
            new UpdateFeedLastFeedItemIdTask(this.service, updateValues).execute(new Integer[]{feedId});
        }
    }

    /**
     * If a player exists and more than 5000 ms have played (with checkPosition true), it only
     * restarts the current item; at 12 s, for example, it seeks to 0. Otherwise it moves to the
     * previous item, or seeks to 0 on the first item. Without a player, only the index moves,
     * because the isPlaying check at the end is then false.
     */
    public void playPrevious(boolean checkPosition) {
        int previous = this.playlist.getIndex() - 1;
        Log.i("Player", "playPrevious");
        if (isPlayerReady()) {
            int currentPosition = mediaPlayer.getPosition();
            int duration = mediaPlayer.getDuration();
            Log.i("Player", "playPrevious 0 currentPosition:" + currentPosition);
            Log.i("Player", "playPrevious 0 duration:" + duration);
            if (currentPosition <= 5000 || !checkPosition) {
                if (previous < 0) {
                    Log.i("Player", "playPrevious 2");
                    seekTo(0);
                    return;
                }
                Log.i("Player", "playPrevious 3");
                // Runs before the index changes, since onPlaybackStopping reads the current item.
                onPlaybackStopping();
                disableRepeat();
                setPlaylistIndex(previous);
            } else {
                Log.i("Player", "playPrevious 1 mediaPlayer.getCurrentPosition():" + currentPosition);
                seekTo(0);
                return;
            }
        } else if (previous >= 0) {
            Log.i("Player", "playPrevious 4");
            disableRepeat();
            setPlaylistIndex(previous);
        } else {
            Log.i("Player", "playPrevious 5");
        }
        Log.i("Player", "playPrevious play");
        // The index change set indexChanged, so play() loads the previous item instead of
        // resuming.
        if (isPlaying()) {
            play();
        }
    }

    /**
     * Works on playlist.getCurrent(), not the currentTrack field, which this local shadows. On the
     * first completion of an item it lowers the feed's unread count (downloaded items only) and
     * flags the row dirty. Every call sets play_status 1, clears the stored position, stamps
     * last_play and marks the playing-playlist row finished. Nothing happens when there is no
     * current item.
     */
    private void markPlayed() {
        NowPlayingInfo currentTrack = playlist.getCurrent();
        ContentValues updateValues = new ContentValues();
        if (currentTrack != null) {
            currentTrack.lastPosition = 0;
            if (!currentTrack.played) {
                currentTrack.played = true;
                ContentValues updateFeedValues = new ContentValues();
                if (currentTrack.downloaded) {
                    updateFeedValues.put("add_unread_num", -1);
                }
                updateFeedValues.put("add_total_num", 0);
                new UpdateFeedItemCountTask(this.service, updateFeedValues).execute(new Integer[]{currentTrack.feedId});
                updateValues.put("dirty", 1);
            }
            currentTime.setToNow();
            updateValues.put("play_status", 1);
            updateValues.put("last_position", 0);
            updateValues.put("last_play", currentTime.toMillis(true));
            new UpdateFeedItemTask(this.service, updateValues, false).execute(new Integer[]{currentTrack.id});
            ContentValues playlistItemValues = new ContentValues();
            playlistItemValues.put("finished", 1);
            new UpdatePlayingPlaylistItemTask(this.service, playlistItemValues).execute(new Integer[]{currentTrack.playingPlaylistId});
        }
    }

    /**
     * Stores whole seconds; 754321 ms becomes 754. play_status 2 is written only for items not yet
     * played, so a finished item keeps status 1.
     */
    private void savePosition() {
        NowPlayingInfo currentTrack = playlist.getCurrent();
        if (mediaPlayer != null && currentTrack != null) {
            int currentPosition = mediaPlayer.getPosition() / 1000;
            Log.i("Player", "save position:" + currentPosition);
            currentTrack.lastPosition = currentPosition;
            currentTime.setToNow();
            ContentValues updateValues = new ContentValues();
            if (!currentTrack.played) {
                updateValues.put("play_status", 2);
            }
            updateValues.put("last_position", currentPosition);
            updateValues.put("last_play", currentTime.toMillis(true));
            new UpdateFeedItemTask(this.service, updateValues, true).execute(new Integer[]{currentTrack.id});
        }
    }

    /**
     * Rewinds through playlist.setIndex directly, so indexChanged is not set and no INDEX_CHANGED
     * is broadcast. When every item is played, the saved item id is -1 rather than the first
     * item's id. It then gives up audio focus and stops the service.
     */
    public void onPlaylistFinished() {
        Log.i("Player", "playFinished");
        playlist.setIndex(0);
        int feedItemId = playlist.getCurrent().id;
        if (playlist.allPlayed()) {
            feedItemId = -1;
        }
        savePlaylistState(playlist.getPlaylistId(), playlist.getFeedId(), 0, feedItemId);
        Log.i("Player", "playlistFinished set feeditem_id:" + feedItemId);
        this.service.abandonAudioFocus();
        stopForegroundPlayback(true);
    }

    /**
     * Static, so callers can check the shared player without an instance. It is false after a
     * fatal error until play() runs again, even if a player object still exists.
     */
    public static boolean isPlayerReady() {
        if (!playerValid) {
            Log.i("Player", "player invalid");
            return false;
        } else if (mediaPlayer == null) {
            Log.i("Player", "mediaPlayer is null");
            return false;
        } else {
            return true;
        }
    }

    private void logError(String message) {
    }

    /**
     * Runs on the looper of the thread that built this Player, because that is where the handler
     * was created.
     */
    private void postErrorEvent(int messageResId, int errorCode) {
        handler.post(new ToastRunnable( this,errorCode, messageResId));
    }

    private void reportSdCardUnavailable() {
        logError("SDCard not available");
    }



    /**
     * Does nothing until play() has stored a track. For local playback, a known duration that
     * differs in whole seconds is written back. For example, 3605400 ms against a stored 3600
     * gives 3605, which is saved, and the skip time is recomputed. Speed is applied next, then the
     * seek to the skip time, then the start.
     */
    @Override
    public void onPrepared() {
        if(currentTrack!=null){
            if (mediaPlayer == null) {
                Crashlytics.log("on prepared mediaPlayer is null");
                return;
            }
            if (playlist == null) {
                Crashlytics.log("on prepared playlist is null");
                return;
            }
            Log.i("Player", "player onPrepared");
            Log.i("Player", "player.getDuration()/1000:" + (mediaPlayer.getDuration() / 1000) + " playList.getCurrentTrack().duration:" + currentTrack.duration);
            if(!isRemotePlaying()) {
                if (mediaPlayer.getDuration() != -1 && mediaPlayer.getDuration() / 1000 != currentTrack.duration) {
                    currentTrack.duration = mediaPlayer.getDuration() / 1000;
                    // Must run before skipTime is read below, so the seek uses the skip time
                    // computed for the corrected duration.
                    playlist.updateSkipTime();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("duration", Integer.valueOf(mediaPlayer.getDuration() / 1000));
                    new UpdateFeedItemTask(this.service, contentValues, false).execute(new Integer[]{currentTrack.id});
                }
            }
            // An explicit setSpeed value goes ahead of the track's own speed.
            if (speedSet) {
                mediaPlayer.setSpeed(this.speed);
            } else {
                mediaPlayer.setSpeed(currentTrack.playbackSpeed);
            }
            Log.i("Player", "player seekTo:" + this.currentTrack.skipTime);
            state = PlayerState.PREPARED;
            broadcastState("com.galredor.podo2.broadcast.PREPARED");
            // skipTime is in seconds; 90 becomes a seek to 90 000 ms before start.
            int msec = this.currentTrack.skipTime * 1000;
            mediaPlayer.seek(msec);
            startPlayer(true);
            Log.i("Player", "startPlay:1");
        }
    }

    /**
     * Sent only to receivers inside this process; the intent carries the bare action and no
     * extras.
     */
    private void broadcastState(String action) {
        Intent intent = new Intent(action);
        broadcaster.sendBroadcast(intent);
        Log.i("Player", "broadcastPlayerState:" + action);
    }

    /**
     * COMPLETED_ONE keeps a later play() off the resume path. The item is marked played before the
     * advance, while it is still current.
     */
    @Override
    public void onCompletion() {
        Log.i("Player","oncompletion");
        state = PlayerState.COMPLETED_ONE;
        markPlayed();
        autoPlayNext();
    }

    /**
     * Retries only while loading or just prepared. retryCount 0 through 3 each lead to another
     * full play(), four retries in all. At 4 the count resets, and handleError releases the player
     * and shows an error. Every path clears a streamed item's saved position, broadcasts
     * PLAYER_ERROR and reports the error as handled.
     */
    @Override
    public boolean onError(int what, int extra, int playerId) {
        if (this.state == PlayerState.BUFFERING || this.state == PlayerState.PREPARED) {
            if (retryCount <= 3) {
                retryCount++;
                Log.i("Player", retryCount + "onError retry");
                play();
                return true;
            }
            retryCount = 0;
            handleError(extra, playerId);
            Crashlytics.logException(new RuntimeException(retryCount + " player onerror:" + what + " extra:" + extra));
        }
        clearStreamFeedItem();
        broadcastState("com.galredor.podo2.broadcast.PLAYER_ERROR");
        return true;
    }

    /**
     * Applies only to streamed items and only while the mobile-data warning preference is on
     * (default true). It saves index 0 and item -1 with both ids -1, so only preferences change.
     */
    private void clearStreamFeedItem() {
        // only reset last feeditem for stream not local
        if (currentTrack != null && !currentTrack.downloaded && PodcastApplication.getPreferences(service).getBoolean("mobile_data_warning", true)) {
            savePlaylistState(-1, -1, 0, -1);
            Log.i("Player", "stream onError set feeditem_id -1");
        }
    }

    /**
     * Acts only when the error belongs to the current player, by playback id, or when no player
     * exists, so late callbacks from a destroyed player are ignored.
     */
    private void handleError(int extra, int playerId) {
        synchronized (this.lock) {
            if (mediaPlayer == null || mediaPlayer.getPlaybackId() == playerId) {
                state = PlayerState.STOPPED;
                playerValid = false;
                postErrorEvent(R.string.play_error, extra);
                releasePlayer();
            }
        }
    }

    @Override
    public void onBufferingUpdate(BasePlayer mp, int percent) {
        bufferingPercent = percent;
    }

    /**
     * Afterwards isPlayerReady is false, so the next play() builds a new player.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.destroy();
            mediaPlayer = null;
        }
    }

    private void reportFileError(String filePath) {
        logError("cant open file " + filePath);
    }


    /**
     * Package-private so other classes can report a start that did not go through startPlayer.
     */
    void notifyPlaying(boolean afterPrepare) {
        state = PlayerState.PLAYING;
        broadcastState("com.galredor.podo2.broadcast.PLAY ");
        refreshControls(afterPrepare);
        Log.i("Player", "playStarted");
    }

    /**
     * Does nothing after a fatal error. A failed start is sent to onError, which may retry through
     * play(); playing is announced and the retry count cleared only after a start that worked.
     */
    private void startPlayer(boolean afterPrepare) {
        if (playerValid) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                Crashlytics.setInt("mediaPlayer.start retry", retryCount);
                Crashlytics.logException(e);
                // Passes the current playback id so handleError recognises the error as this
                // player's own.
                onError(-1, -1, mediaPlayer.getPlaybackId());
                return;
            }
            String playerType = "none";
            if (mediaPlayer != null) {
                playerType = mediaPlayer.getClass().getSimpleName();
            }
            if (retryCount > 0) {
                Crashlytics.log(retryCount + " play started1 after retry " + playerType);
                Log.w("Player", retryCount + " play started after retry ");
            }
            retryCount = 0;
            notifyPlaying(afterPrepare);
        }
    }

    /**
     * Registers the headset receiver and a RemoteControlClient on the first local refresh after
     * creation or after unregisterRemoteControl, which undoes both.
     */
    private void registerMediaButton() {
        mediaButtonReceiver = new ComponentName(service.getPackageName(), HeadsetReceiver.class.getName());
        audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.setComponent(mediaButtonReceiver);
        intent.putExtra("is_remote_control_client", true);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras.
        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(service.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.remoteControlClient = new RemoteControlClient(mediaPendingIntent);
        Log.i("Player", "RemoteControlClient registerRemoteControlClient");
        this.audioManager.registerRemoteControlClient(this.remoteControlClient);
        // Pushes the first button flags, play state and metadata right after registration.
        updateRemoteControl(true);
    }

    /**
     * Play and pause are always enabled. The left headset setting adds either next or fast
     * forward, and the right one adds either previous or rewind, by comparing the stored string
     * with the action's ordinal. The play state follows isPlaying(), and metadata is loaded off
     * the calling thread by MetadataUpdateTask.
     */
    private void updateRemoteControl(boolean afterPrepare) {
        int flags = RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE;
        if (PodcastApplication.getPreferences(this.service).getString("headset_button_left", Prefs.fastForwardAction + "").equals(HeadsetButtonAction.NEXT_TRACK.ordinal() + "")) {
            flags |= RemoteControlClient.FLAG_KEY_MEDIA_NEXT;
        }
        if (PodcastApplication.getPreferences(this.service).getString("headset_button_left", Prefs.fastForwardAction + "").equals(HeadsetButtonAction.FAST_FORWARD.ordinal() + "")) {
            flags |= RemoteControlClient.FLAG_KEY_MEDIA_FAST_FORWARD;
        }
        if (PodcastApplication.getPreferences(this.service).getString("headset_button_right", Prefs.rewindAction + "").equals(HeadsetButtonAction.PREVIOUS_TRACK.ordinal() + "")) {
            flags |= RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS;
        }
        if (PodcastApplication.getPreferences(this.service).getString("headset_button_right", Prefs.rewindAction + "").equals(HeadsetButtonAction.REWIND.ordinal() + "")) {
            flags |= RemoteControlClient.FLAG_KEY_MEDIA_REWIND;
        }
        this.remoteControlClient.setTransportControlFlags(flags);
        this.remoteControlClient.setPlaybackState(isPlaying() ? RemoteControlClient.PLAYSTATE_PLAYING : RemoteControlClient.PLAYSTATE_PAUSED);
        new MetadataUpdateTask(this).execute(new Void[0]);
        Log.i("Player", "RemoteControlClient updateRemoteControlClient:" + afterPrepare);
        Log.v("Player", "mediaPlayer   before getBitmap" + "  album" + " playlist.getLength()" + playlist.getCount());
    }

    /**
     * Uses the item's own image when it was downloaded, otherwise the feed image. Returns null
     * when a lookup throws NullPointerException, for example before any track is loaded.
     */
    final Bitmap loadArtwork() {
        Bitmap originBitmap = null;
        try {
            if (currentTrack.imageDownloaded) {
                originBitmap = FeedImageLoader.getOriginBitmap(service, currentTrack.feedUrl, currentTrack.url);
            } else {
                originBitmap = FeedImageLoader.getOriginBitmapForFeed(service, currentTrack.feedUrl);
            }
        } catch (NullPointerException ignore) {
        }
        return originBitmap;
    }


    /**
     * Only acts once registerMediaButton has created the audio manager. Clearing
     * remoteControlClient makes the next local refresh register again.
     */
    private void unregisterRemoteControl() {
        Log.d("Player", "unRegisterRemoteControlClient 1");
        if (audioManager != null) {
            Log.d("Player", "unRegisterRemoteControlClient 2");
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
            remoteControlClient = null;
        }
    }


    /**
     * Lock-screen controls exist only for local playback; the notification and widget are
     * refreshed once a track has been loaded.
     */
    private void refreshControls(boolean afterPrepare) {
        Log.i("Player", "notifyPlayStatusChanged" + isPlaying());
        if (mediaPlayer != null && !mediaPlayer.isRemote()) {
            if (remoteControlClient == null) {
                Log.i("Player", "registerRemoteControlClient1" + isPlaying());
                registerMediaButton();
            } else {
                Log.i("Player", "registerRemoteControlClient2" + isPlaying());
                updateRemoteControl(afterPrepare);
            }
        }
        if (currentTrack != null) {
            updateNotificationAsync();
            updateWidget();
        }
    }

    /**
     * Undoes refreshControls: removes the notification, tells the widget to show stopped, and
     * unregisters the lock-screen controls.
     */
    private void releaseControls() {
        cancelNotification();
        cancelWidget();
        unregisterRemoteControl();
    }

    /**
     * Cancels notification id 1 only when one is marked as shown.
     */
    private void cancelNotification() {
        if (notificationShown && notificationManager != null) {
            notificationManager.cancel(1);
            notificationShown = false;
        }
    }

    /**
     * Sends an update broadcast to WidgetProvider covering every one of its widget ids; the
     * provider fills them in itself.
     */
    private void updateWidget() {
        Log.i("Player", "updateWidget");
        Intent intent = new Intent(service, WidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service.getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(service.getApplication(), WidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        service.sendBroadcast(intent);
    }

    /**
     * Same broadcast as updateWidget, with is_stop set so the provider can show a stopped widget.
     */
    private void cancelWidget() {
        Log.i("Player", "cancelWidget");
        Intent intent = new Intent(service.getApplicationContext(), WidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(service.getApplicationContext());
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(service.getApplication(), WidgetProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra("is_stop", true);
        service.sendBroadcast(intent);
    }

    private void updateNotificationAsync() {
        new NotificationTask(this).execute(new Void[0]);
    }


    /**
     * Only rebuilds a notification that is already shown, so calling it never makes a notification
     * appear.
     */
    public void refreshNotification() {
        if (notificationShown) {
            updateNotificationAsync();
        }
    }

    /**
     * KitKat and older get the custom RemoteViews layouts; newer releases get a MediaStyle
     * notification.
     */
    Notification buildNotification(Bitmap albumArt) {
        Notification notification;
        Log.i("Player", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            Log.i("Player", "build k");
            notification = buildLegacyNotification(albumArt);
        } else {
            Log.i("Player", "build l");
            notification = buildModernNotification(albumArt);
        }
        return notification;
    }

    /**
     * Ongoing while playing, auto-cancel while paused. Swiping it away sends STOP to
     * PlayerService.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private Notification buildModernNotification(Bitmap albumArt) {
        Notification.Action playPauseAction;
        int notifyFlags = 0;
        PendingIntent contentIntent = createContentIntent();
        if (isPlaying()) {
            notifyFlags = Notification.FLAG_ONGOING_EVENT;
            playPauseAction = new Notification.Action(R.drawable.av_pause, service.getString(R.string.pref_headset_action_play_pause), PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.TOGGLE").setClass(service, PlayerService.class), 0));
        } else {
            notifyFlags = Notification.FLAG_AUTO_CANCEL;
            PendingIntent pendingIntent = PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.TOGGLE").setClass(service, PlayerService.class), 0);
            playPauseAction = new Notification.Action(R.drawable.ic_play, service.getString(R.string.pref_headset_action_play_pause), pendingIntent);
        }
        PendingIntent deleteIntent = PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.STOP").setClass(service, PlayerService.class), 0);
        Notification.Action[] actions = {
                new Notification.Action(R.drawable.av_rewind, "Rewind", PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.REWIND ").setClass(service, PlayerService.class), 0)),
                new Notification.Action(R.drawable.av_previous, "Previous", PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.PREVIOUS").setClass(service, PlayerService.class), 0)),
                playPauseAction,
                new Notification.Action(R.drawable.av_next, "Next", PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.NEXT").setClass(service, PlayerService.class), 0)),
                new Notification.Action(R.drawable.av_fast_forward, "Fast Forward", PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.FAST_FORWARD").setClass(service, PlayerService.class), 0)),
                new Notification.Action(R.drawable.ic_action_remove, "Stop", PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.STOP").setClass(service, PlayerService.class), 0))};

        Notification.Builder notificationBuilder = new Notification.Builder(service)
                .setSmallIcon(R.drawable.ic_notification_play)
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setContentTitle(currentTrack.title)
                .setContentText(currentTrack.feedTitle)
                .setContentInfo(getPlaylistIndexText())
                .setContentIntent(contentIntent)
                .setLargeIcon(albumArt)
                .setDeleteIntent(deleteIntent);

        // Indexes 0 to 4 follow the actions array; play/pause (index 2) is always added.
        // selectForCompat records its position among the added actions. For example, the set
        // {"0","3"} adds rewind at 0, play/pause at 1 and next at 2, so the compact view shows
        // action 1.
        int addIndex = -1;
        int selectForCompat = -1;
        Set<String> defaultOption = PodcastApplication.getPreferences(service).getStringSet("notification_buttons", Prefs.defaultMediaStyleKeys);
        for (int k = 0; k < 5; k++) {
            if (defaultOption.contains(k + "") || k == 2) {
                addIndex++;
                notificationBuilder.addAction(actions[k]);
                if (k == 2) {
                    selectForCompat = addIndex;
                }
            }
        }
        Notification.MediaStyle mediaStyle = new Notification.MediaStyle()
                .setShowActionsInCompactView(selectForCompat);
        // The session token is attached only once lock-screen controls exist and expose a session.
        if (remoteControlClient != null) {
            MediaSession mediaSession = remoteControlClient.getMediaSession();
            if (mediaSession != null) {
                mediaStyle.setMediaSession(mediaSession.getSessionToken());
            }
        }
        notificationBuilder.setStyle(mediaStyle);
        Notification notification = notificationBuilder.build();
        // Flags are OR-ed into the built notification, which keeps those the builder already set.
        notification.flags |= notifyFlags;
        return notification;
    }

    /**
     * Returns null when a lookup throws NullPointerException, as with no loaded track.
     */
    final BitmapRequestBuilder<File, Bitmap> loadThumbnail() {
        BitmapRequestBuilder<File, Bitmap> cachedImage = null;
        try {
            if (currentTrack.imageDownloaded) {
                cachedImage = FeedImageLoader.getThumbnailRequest(service, currentTrack.feedUrl, currentTrack.url);
            } else {
                cachedImage = FeedImageLoader.loadThumbnail(service, currentTrack.feedUrl, currentTrack.feedTitle);
            }
        } catch (NullPointerException ignore) {
        }
        return cachedImage;
    }

    /**
     * The expanded layout is attached only on Jelly Bean and newer; the small layout is always
     * set.
     */
    private Notification buildLegacyNotification(Bitmap thumbnail) {
        Notification notification = buildBaseNotification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            RemoteViews bigContentView = new RemoteViews(service.getPackageName(), R.layout.notification_player);
            fillRemoteViews(bigContentView, thumbnail);
            notification.bigContentView = bigContentView;
        }
        RemoteViews smallView = new RemoteViews(service.getPackageName(), R.layout.notification_small);
        fillSmallRemoteViews(smallView, thumbnail);
        notification.contentView = smallView;
        return notification;
    }

    /**
     * The builder, its icon and its content intent are made once and cached. Later calls refresh
     * only the title, feed title and index text.
     */
    private Notification buildBaseNotification() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(service)
                    .setSmallIcon(R.drawable.ic_notification_play);
            PendingIntent contentIntent = createContentIntent();
            notificationBuilder.setContentIntent(contentIntent);
            notificationBuilder.setOnlyAlertOnce(true);
        }
        notificationBuilder
                .setContentTitle(currentTrack.title)
                .setContentText(currentTrack.feedTitle)
                .setContentInfo(getPlaylistIndexText());
        return notificationBuilder.build();
    }

    /**
     * Opens HomeActivity on top of its parent stack. Because the request code is fixed and
     * FLAG_UPDATE_CURRENT is used, each call refreshes the one shared PendingIntent, so
     * show_playing follows the latest call.
     */
    private PendingIntent createContentIntent() {
        Intent intent = new Intent(service, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(service);
        stackBuilder.addParentStack(HomeActivity.class);
        if (shouldShowPlaying()) {
            intent.putExtra("show_playing", true);
        }
        stackBuilder.addNextIntent(intent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        return contentIntent;
    }

    /**
     * All five configurable buttons are hidden first, then the preferred ones are shown, with a
     * different default set than the MediaStyle path. Entries that are not numbers are skipped.
     * The close button is not in the list, so it stays as the layout defines it.
     */
    private void fillRemoteViews(RemoteViews notificationView, Bitmap albumArt) {
        int buttonIndex;
        if (isPlaying()) {
            notificationView.setImageViewResource(R.id.notification_control_toggle, R.drawable.av_pause_dark);
        } else {
            notificationView.setImageViewResource(R.id.notification_control_toggle, R.drawable.av_play_dark);
        }
        if (albumArt == null) {
            notificationView.setImageViewResource(R.id.notification_feeditem_image, android.R.color.transparent);
        } else {
            notificationView.setImageViewBitmap(R.id.notification_feeditem_image, albumArt);
        }
        notificationView.setTextViewText(R.id.notification_feeditem_title, this.currentTrack.title);
        notificationView.setTextViewText(R.id.notification_feed_title, this.currentTrack.feedTitle);
        notificationView.setTextViewText(R.id.notification_playlist_index, getPlaylistIndexText());
        notificationView.setOnClickPendingIntent(R.id.notification_control_close, PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.STOP").setClass(service, PlayerService.class), 0));
        notificationView.setOnClickPendingIntent(R.id.notification_control_next, PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.NEXT").setClass(service, PlayerService.class), 0));
        notificationView.setOnClickPendingIntent(R.id.notification_control_previous, PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.PREVIOUS").setClass(service, PlayerService.class), 0));
        notificationView.setOnClickPendingIntent(R.id.notification_control_toggle, PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.TOGGLE").setClass(service, PlayerService.class), 0));
        notificationView.setOnClickPendingIntent(R.id.notification_control_rewind, PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.REWIND ").setClass(service, PlayerService.class), 0));
        notificationView.setOnClickPendingIntent(R.id.notification_control_fast_forward, PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.FAST_FORWARD").setClass(service, PlayerService.class), 0));
        int[] controls = {R.id.notification_control_rewind, R.id.notification_control_previous, R.id.notification_control_toggle, R.id.notification_control_next, R.id.notification_control_fast_forward};

        for (int k = 0; k < 5; k++) {
            notificationView.setViewVisibility(controls[k], View.GONE);
        }
        Set<String> shownButtons = PodcastApplication.getPreferences(service).getStringSet("notification_buttons", Prefs.defaultSelectedKeys);
        for (String s : shownButtons) {
            try {
                buttonIndex = Integer.parseInt(s);
                notificationView.setViewVisibility(controls[buttonIndex], View.VISIBLE);
            } catch (NumberFormatException ignore) {
            }
        }
    }

    /**
     * One-based position over the total; index 2 of 7 items gives "3/7".
     */
    public String getPlaylistIndexText() {
        return (playlist.getIndex() + 1) + "/" + playlist.getCount();
    }

    /**
     * A reduced layout: no feed title, and no rewind or fast-forward handlers.
     */
    private void fillSmallRemoteViews(RemoteViews notificationView, Bitmap albumArt) {
        if (isPlaying()) {
            notificationView.setImageViewResource(R.id.notification_control_toggle, R.drawable.av_pause_dark);
        } else {
            notificationView.setImageViewResource(R.id.notification_control_toggle, R.drawable.av_play_dark);
        }
        if (albumArt == null) {
            notificationView.setImageViewResource(R.id.notification_feeditem_image, android.R.color.transparent);
        } else {
            notificationView.setImageViewBitmap(R.id.notification_feeditem_image, albumArt);
        }
        notificationView.setTextViewText(R.id.notification_feeditem_title, currentTrack.title);
        notificationView.setTextViewText(R.id.notification_playlist_index, getPlaylistIndexText());
        notificationView.setOnClickPendingIntent(R.id.notification_control_close, PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.STOP").setClass(service, PlayerService.class), 0));
        notificationView.setOnClickPendingIntent(R.id.notification_control_next, PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.NEXT").setClass(service, PlayerService.class), 0));
        notificationView.setOnClickPendingIntent(R.id.notification_control_previous, PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.PREVIOUS").setClass(service, PlayerService.class), 0));
        notificationView.setOnClickPendingIntent(R.id.notification_control_toggle, PendingIntent.getService(service, 0, new Intent("com.galredor.podo2.action.TOGGLE").setClass(service, PlayerService.class), 0));
    }

    /**
     * Clears the controls, records STOPPED and leaves foreground, which also removes its
     * notification. It detaches the cast listener, and the service stops itself only when
     * removeNotification is true.
     */
    private void stopForegroundPlayback(boolean removeNotification) {
        broadcastState("com.galredor.podo2.broadcast.STOP ");
        releaseControls();
        state = PlayerState.STOPPED;
        this.service.stopForeground(true);
        castManager.removeVideoCastConsumer(castCallback);
        if(removeNotification){
            service.stopSelf();
        }

        Log.i("Player", "stopForeground id:" + service.hashCode());
    }

    /**
     * Returns 0 when no player exists; otherwise the player's own value.
     */
    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getPosition();
    }



    /**
     * Static, so it reads the shared player. It is false whenever isPlayerReady is false.
     */
    public static boolean isPlaying() {
        return isPlayerReady() ? mediaPlayer.isPlaying() : false;
    }


    public boolean isRepeat() {
        return repeat;
    }

    /**
     * Listeners receive REPEAT_TOGGLE on every call, as they also do from disableRepeat even when
     * repeat was already off.
     */
    public void toggleRepeat() {
        repeat = !repeat;
        broadcastState("com.galredor.podo2.broadcast.REPEAT_TOGGLE");
    }

    public void disableRepeat() {
        repeat = false;
        broadcastState("com.galredor.podo2.broadcast.REPEAT_TOGGLE");
    }

    /**
     * True only for a loaded video track while a usable player exists.
     */
    public boolean shouldShowPlaying() {
        return isPlayerReady() ? currentTrack.video : false;
    }

    /**
     * Adds the track's forwardTime seconds. A jump past the end is ignored rather than clamped: at
     * 595000 ms with 30 s on a 600000 ms track, nothing happens.
     */
    public void fastForward() {
        if (isPlayerReady()) {
            int newposition = getCurrentPosition() + getCurrentTrack().forwardTime * 1000;
            if (newposition <= getDuration()) {
                seekTo(newposition);
            }
        }

    }

    /**
     * Subtracts rewindTime seconds and clamps at 0: at 10000 ms with 15 s it seeks to 0.
     */
    public void rewind() {
        if (isPlayerReady()) {
            int newposition = getCurrentPosition() - getCurrentTrack().rewindTime * 1000;
            if (newposition < 0) {
                newposition = 0;
            }
            seekTo(newposition);
        }
    }

    /**
     * Stops for good: the service also stops itself.
     */
    public void stop() {
        stopPlayback(true);
    }


    /**
     * With false, controls and foreground state are dropped but the service keeps running. Only
     * controls, state and the service are affected here; the BasePlayer is left as it is.
     */
    public void stopPlayback(boolean removeNotification) {
        clearStreamFeedItem();
        stopForegroundPlayback(removeNotification);
    }

    public void setStarred(int feedItemId, int starred) {
        ContentValues values = new ContentValues();
        values.put("starred", starred);
        values.put("dirty", 1);
        // Writes starred together with dirty 1 through StarUpdateTask, which also gets this
        // Player, the item id and the new value.
        new StarUpdateTask(this, service, values, false, feedItemId, starred).execute(new Integer[]{feedItemId});
    }

    public NowPlayingInfo getCurrentTrack() {
        return playlist.getCurrent();
    }

    public int getPlaylistId() {
        return playlist.getPlaylistId();
    }

    public int getPlaylistFeedId() {
        return playlist.getFeedId();
    }

    /**
     * Without a player this is the speed onPrepared would use, unless setSpeed has set an
     * override.
     */
    public float getSpeed() {
        return mediaPlayer == null ? getCurrentTrack().playbackSpeed : mediaPlayer.getSpeed();
    }

    /**
     * Without a player the speed is stored on the track for onPrepared to apply; with one it is
     * applied at once and the track is left unchanged.
     */
    public void setTrackSpeed(float speed) {
        if (mediaPlayer == null) {
            getCurrentTrack().playbackSpeed = speed;
        } else {
            mediaPlayer.setSpeed(speed);
        }
    }

    /**
     * Takes effect only at the next onPrepared, where it overrides each track's own speed.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        speedSet = true;
    }

    public void setFeedPlaybackSpeed(int feedId, float speed) {
        playlist.setPlaybackSpeedForFeed(feedId, speed);
    }


    /**
     * Has no effect while no player exists.
     */
    public void setVideoSurface(SurfaceHolder surfaceHolder) {
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    /**
     * Downloaded items always report 100, no current item reports 0, and a streamed item reports
     * the last buffering update.
     */
    public int getBufferPercent() {
        return getCurrentTrack() == null ? 0 : getCurrentTrack().downloaded ? 100 : bufferingPercent;
    }

    /**
     * Reports true while no player exists, before any player has been asked.
     */
    public boolean supportsSpeed() {
        return mediaPlayer == null ? true : mediaPlayer.supportsSpeed();
    }

    public void setVideoSizeListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (mediaPlayer != null) {
            mediaPlayer.setVideoSizeChangedListener(onVideoSizeChangedListener);
        }
    }


    /**
     * True only when casting and the cast manager reports media playing; connection exceptions
     * count as not playing.
     */
    public static boolean isRemotePlaying() {
        if (playerType == PlaybackLocation.REMOTE) {
            try {
                if (castManager.isRemoteMediaPlaying()) {
                    return true;
                }
            } catch (TransientNetworkDisconnectionException e) {
                e.printStackTrace();
            } catch (NoConnectionException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Reflects only the chosen location, whether or not anything is playing on the receiver.
     */
    public static boolean isRemoteType(){
        if (playerType == PlaybackLocation.REMOTE) {
            return true;
        }
        return false;
    }


}
