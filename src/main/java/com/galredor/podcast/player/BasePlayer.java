package com.galredor.podcast.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.PlaybackLocation;
import android.view.SurfaceHolder;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;

import java.io.IOException;

/**
 * The player Player drives: the local MediaPlayerDelegate or the remote CastPlayer. Times are in
 * milliseconds.
 */
public abstract class BasePlayer {

    abstract void seek(int position);

    abstract void pause();

    abstract void reset();

    abstract void setDataSource(String path) throws IOException;

    abstract void setPreparedListener(PreparedListener listener);

    abstract void setCompletionListener(CompletionListener listener);

    abstract void setErrorListener(ErrorListener listener);

    abstract void setBufferingListener(BufferingListener listener);

    abstract void setVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener);

    abstract PlaybackLocation getLocation();

    abstract void prepare();

    abstract float getSpeed();

    abstract void setVolume(float volume);

    abstract int getDuration();

    abstract int getPosition();

    abstract void release();

    abstract int start();

    abstract boolean isPlaying();

    abstract void setSpeed(float speed);

    abstract void setDisplay(SurfaceHolder holder);

    abstract boolean isSeekable();

    abstract boolean supportsSpeed();

    abstract boolean supportsVideo();

    /**
     * destroy defaults to release; subclasses can add more teardown by overriding.
     */
    void destroy() {
        release();
    }

    /**
     * Empty defaults, so a player that needs no item, remote manager or context can ignore these
     * calls.
     */
    void setPlaylistItem(NowPlayingInfo item) {
    }

    void setRemotePlayer(VideoCastManager remotePlayer) {
    }

    void setContext(Context context) {
    }

    /**
     * false by default, so a subclass must override it to be treated as remote.
     */
    boolean isRemote() {
        return false;
    }

    /**
     * Tells this player instance apart in error callbacks, so an error of a replaced player is not
     * taken for one of the current player.
     */
    int getPlaybackId() {
        // Per instance, not per track: reusing one player for several tracks keeps the same id.
        return System.identityHashCode(this);
    }
}
