/*
 * Wraps an Android MediaPlayer behind the BasePlayer interface for local playback and tracks its
 * lifecycle in the integer playbackState. The state is set to 0 by reset and release, 1 by
 * prepare, 2 by the prepared callback, 3 by start, 4 by pause, 5 by the completion callback and -1
 * by the error callback. The Delegate*Listener adapters write the callback states. Seek, pause,
 * getDuration and getPosition go through isInPlaybackState and do nothing, or return 0, before
 * preparation. Speed control is not offered: getSpeed is fixed at 1 and setSpeed ignores its
 * argument.
 */
package com.galredor.podcast.player;

import android.media.MediaPlayer;
import android.support.v7.PlaybackLocation;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayerDelegate extends BasePlayer {
    MediaPlayer mediaPlayer;
    /**
     * Package-private so the listener adapters in this package can update it from MediaPlayer
     * callbacks.
     */
    int playbackState = 0;
    /**
     * Kept beside the adapter so isPlaying can report an IllegalStateException itself.
     */
    private ErrorListener errorListener;

    public MediaPlayerDelegate() {
        mediaPlayer = new MediaPlayer();
        playbackState = 0;
    }

    @Override
    public void seek(int position) {
        // A seek in state 0, 1 or -1 is dropped, not queued for later.
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void pause() {
        if (isInPlaybackState()) {
            mediaPlayer.pause();
            playbackState = 4;
        }
    }

    @Override
    public void reset() {
        mediaPlayer.reset();
        playbackState = 0;
    }

    @Override
    public void setDataSource(String path)  throws IOException {
        mediaPlayer.setDataSource(path);
    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        mediaPlayer.setOnPreparedListener(new DelegatePreparedListener(this, listener));
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
        mediaPlayer.setOnCompletionListener(new DelegateCompletionListener(this, listener));
    }

    @Override
    void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
        // Each call replaces MediaPlayer's previous error listener with a new adapter.
        mediaPlayer.setOnErrorListener(new DelegateErrorListener(this, listener));
    }

    @Override
    void setBufferingListener(BufferingListener listener) {
        mediaPlayer.setOnBufferingUpdateListener(new DelegateBufferingListener(this, listener));
    }

    @Override
    public void setVideoSizeChangedListener(MediaPlayer.OnVideoSizeChangedListener listener) {
        mediaPlayer.setOnVideoSizeChangedListener(listener);
    }

    @Override
    public PlaybackLocation getLocation() {
        // MediaPlayerFactory.needsNewPlayer compares this with the requested location.
        return PlaybackLocation.LOCAL;
    }

    @Override
    void prepare() {
        // Preparation is asynchronous, so state 1 holds until the prepared adapter sets 2 or the
        // error adapter sets -1.
        mediaPlayer.prepareAsync();
        playbackState = 1;
    }

    @Override
    public float getSpeed() {
        return 1;
    }

    @Override
    protected void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public int getDuration() {
        // Returns 0 instead of asking an unprepared player, for example while it is still in state
        // 1.
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    protected void release() {
        mediaPlayer.release();
        playbackState = 0;
    }

    @Override
    public int start() {
        mediaPlayer.start();
        playbackState = 3;
        // Returns the playback id from BasePlayer, the same id that error callbacks report.
        return getPlaybackId();
    }

    @Override
    public boolean isPlaying() {
        boolean isPlaying = false;
        // MediaPlayer.isPlaying can throw IllegalStateException. The exception is caught and
        // passed to the error listener with what and extra both 0, and false is returned.
        try {
            isPlaying = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            if(errorListener != null) {
                errorListener.onError(0, 0, getPlaybackId());
                Log.w("MediaPlayerDelegate", "isPlaying exception", e);
            }
        }
        return isPlaying;
    }

    @Override
    public void setSpeed(float speed) {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public boolean supportsSpeed() {
        // needsNewPlayer reads this. With false, any video, or any item whose playbackSpeed is not
        // negative, requires a new player.
        return false;
    }

    @Override
    public boolean supportsVideo() {
        return true;
    }

    // error (-1), idle (0) and preparing (1) are not playback states
    private boolean isInPlaybackState() {
        // True for the states set after preparation, 2 through 5. A null mediaPlayer also fails
        // the check, and each rejection is logged with the current state value.
        boolean state = mediaPlayer != null &&
                playbackState != -1 &&
                playbackState != 0 &&
                playbackState != 1;
        if(!state) {
            Log.i("MediaPlayerDelegate", "not in playback state:" + playbackState);
        }
        return state;
    }
}
