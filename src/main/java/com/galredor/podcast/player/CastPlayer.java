/*
 * Plays the current playlist item on a Cast receiver through the companion library's
 * VideoCastManager, behind the same BasePlayer calls the app uses for local playback. The state
 * field is a local mirror of the receiver: start, pause, reset and release set it themselves, and
 * onPlaybackStatusUpdated, which CastSessionCallback calls on each remote status change, brings it
 * back in line with the receiver. setContext must come before setPlaylistItem, because building
 * the MediaInfo needs the context, and setRemotePlayer must come before any remote call. A seek
 * made while idle is only stored and becomes the start offset of the next fresh start.
 */
package com.galredor.podcast.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.PlaybackLocation;
import android.util.Log;
import android.view.SurfaceHolder;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.TrackerType;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public class CastPlayer extends BasePlayer {

    /**
     * Set through setRemotePlayer; every call to the receiver goes through this manager.
     */
    private VideoCastManager remotePlayer;
    /**
     * Built by setPlaylistItem and read by start, which fails if no item has been set.
     */
    MediaInfo mediaInfo;
    /**
     * Local guess of the receiver's state; isPlaying and the start/seek branches read only this
     * field, never the receiver.
     */
    private CastPlayerState state = CastPlayerState.IDLE;
    /**
     * Start offset stored by seek while idle and passed to the controller activity on a fresh
     * start; only reset sets it back to 0, so a later fresh start reuses it.
     */
    private int position;
    private PreparedListener prepareListener;
    private CompletionListener completionListener;
    private Context context;

    public CastPlayer() {

        Log.i("CastPlayer", "init chrome cast player");
    }

    @Override
    void seek(int time) {

        Log.i("CastPlayer", "seekTo:" + CastPlayerState.IDLE);

        // While idle nothing is loaded on the receiver, so the seek is only remembered:
        // seek(30000) then start() loads the media at 30000.
        if (this.state == CastPlayerState.IDLE) {

            this.position = time;
        } else {

            try {

                remotePlayer.seek(time);

            } catch (Exception e) {

                e.printStackTrace();
                // Remote failures are reported rather than thrown; the first argument is always 0
                // and the second is the code CastUtils derives from the exception.
                this.errorListener.onError(0, CastUtils.getErrorCode(e), getPlaybackId());
            }
        }

    }

    @Override
    void pause() {
        try {
            remotePlayer.pause();
            // The state changes only after the remote pause call returns, so a failed pause leaves
            // the previous state in place.
            this.state = CastPlayerState.PAUSED;
        } catch (Exception e) {
            e.printStackTrace();

            if (errorListener != null) {

                this.errorListener.onError(0, CastUtils.getErrorCode(e), getPlaybackId());
            }
        }
    }

    private ErrorListener errorListener;

    @Override
    void reset() {

        // No receiver call here: this only returns to the idle path, so the next seek is stored
        // and the next start loads the media again.
        this.state = CastPlayerState.IDLE;
        this.position = 0;
    }

    /**
     * Ignored, because the media to cast comes from setPlaylistItem instead of a URL.
     */
    @Override
    void setDataSource(String url) {

    }


    @Override
    void setPreparedListener(PreparedListener listener) {
        this.prepareListener = listener;
    }

    @Override
    void setCompletionListener(CompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    void setBufferingListener(BufferingListener listener) {

    }

    @Override
    void prepare() {

        // Nothing is buffered locally, so the prepared callback fires synchronously, before
        // prepare returns.
        if (this.prepareListener != null) prepareListener.onPrepared();

        Log.i("CastPlayer", "prepareAsync state:" + this.state);
    }

    public float getVolume() {
        return 0;
    }

    @Override
    int getPosition() {

        try {
            // Position comes from the receiver and is narrowed from long to int.
            return (int) remotePlayer.getCurrentMediaPosition();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }


        // Returned when the connection is lost or suspended, which sets it apart from a real
        // position of 0.
        return -1;
    }

    @Override
    int getDuration() {

        try {
            return (int) remotePlayer.getMediaDuration();

        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }

        // Duration falls back to 0 when the receiver cannot be reached.
        return 0;
    }

    @Override
    protected void release() {

        try {

            // Stop failures are only printed; the state below goes to IDLE either way.
            remotePlayer.stop();
        } catch (CastException e) {
            e.printStackTrace();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }

        this.state = CastPlayerState.IDLE;
    }

    @Override
    public int start() {

        Log.i("CastPlayer", "cast player start:" + this.position + " " + mediaInfo.getContentId());

        int pos = 0;

        // Only a paused session is resumed; from IDLE or PLAYING the media is loaded again through
        // the controller activity.
        if (this.state == CastPlayerState.PAUSED) {

            try {

                // The state is set before play(), so if play throws it stays PLAYING until the
                // next status update from the receiver.
                this.state = CastPlayerState.PLAYING;

                remotePlayer.play();

            } catch (Exception e) {
                e.printStackTrace();

                this.errorListener.onError(0, CastUtils.getErrorCode(e), getPlaybackId());
            }

            // The returned value is whatever the receiver reports now, or -1 when disconnected.
            pos = getPosition();

        } else {

            this.state = CastPlayerState.PLAYING;

            // Before loading, an analytics event is sent to the app tracker with category
            // chrome_cast and the media's content type as action.
            Log.i("CastPlayer", "startCastControllerActivity");

            ((PodcastApplication) context.getApplicationContext()).getTracker(
                    TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder().
                    setCategory("chrome_cast").
                    setAction(mediaInfo.getContentType()).
                    build());


            // Hands the media and the stored offset to the cast manager's controller activity;
            // true is passed as the last argument.
            remotePlayer.startVideoCastControllerActivity(context,  mediaInfo, this.position,
                    true);
            pos = getPosition();
        }

        return pos;

    }

    @Override
    boolean isPlaying() {

        Log.i("CastPlayer", "isPlaying:" + this.state);

        // Answers from local state only, so it can lag the receiver until onPlaybackStatusUpdated
        // runs.
        return this.state == CastPlayerState.PLAYING;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean supportsVideo() {
        return false;
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public void setVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener) {

    }

    @Override
    public PlaybackLocation getLocation() {

        // Marks this player as remote for callers choosing between local and cast playback.
        return PlaybackLocation.REMOTE;
    }

    @Override
    public void setPlaylistItem(NowPlayingInfo item) {

        // Needs the context, so setContext must already have been called.
        mediaInfo = CastUtils.buildMediaInfo(context, item);
    }

    @Override
    public void setRemotePlayer(VideoCastManager remotePlayer) {
        this.remotePlayer = remotePlayer;
    }

    @Override
    protected void setSpeed(float speed) {

    }

    @Override
    public float getSpeed() {
        // Speed is fixed at 1; setSpeed does nothing and supportsSpeed reports false.
        return 1;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public boolean supportsSpeed() {
        return false;
    }

    @Override
    public void setContext(Context context) {

        this.context = context;
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    //sets state
    public void onPlaybackStatusUpdated(int status, int reason) {

        Log.i("CastPlayer", "onPlaybackStatusUpdated:" + status);

        // Maps the receiver's MediaStatus player state onto the local state; buffering and unknown
        // values leave it unchanged.
        switch (status) {

            case MediaStatus.PLAYER_STATE_BUFFERING:

                break;

            case MediaStatus.PLAYER_STATE_IDLE:

                this.state = CastPlayerState.IDLE;

                // Completion fires only for a finished item; idle for any other reason, such as
                // cancelled or interrupted, just sets IDLE.
                if (reason == MediaStatus.IDLE_REASON_FINISHED) {

                    if (completionListener != null) completionListener.onCompletion();

                }

                break;

            case MediaStatus.PLAYER_STATE_PLAYING:

                this.state = CastPlayerState.PLAYING;

                break;

            case MediaStatus.PLAYER_STATE_PAUSED:

                this.state = CastPlayerState.PAUSED;
                break;

            default:
                break;

        }
    }
}
