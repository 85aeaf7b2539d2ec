package com.galredor.podcast.player;

import android.media.PlaybackParams;
import android.os.Build;

/**
 * The speed-capable local player that MediaPlayerFactory loads by name: MediaPlayerDelegate with
 * the platform's own playback speed, which Marshmallow and later have. The speed is applied while
 * playing and again at each start, so a paused episode stays paused when its speed changes.
 */
public class aj extends MediaPlayerDelegate {
    private float speed = 1;

    @Override
    public float getSpeed() {
        // Reports 1 where the platform cannot change speed, whatever was set.
        return supportsSpeed() ? speed : 1;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
        // A paused player keeps the new speed without applying it now, and start applies it.
        if (isPlaying()) {
            applySpeed();
        }
    }

    @Override
    public int start() {
        // The speed is applied after super.start, so it holds from the moment playback starts.
        int playbackId = super.start();
        applySpeed();
        return playbackId;
    }

    @Override
    public boolean supportsSpeed() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private void applySpeed() {
        if (supportsSpeed()) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }
}
