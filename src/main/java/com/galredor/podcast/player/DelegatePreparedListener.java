/*
 * Forwards MediaPlayer's prepared callback to PreparedListener after setting the delegate's
 * playbackState to 2, which ends the preparing state 1 that prepare() entered.
 */
package com.galredor.podcast.player;

import android.media.MediaPlayer;

class DelegatePreparedListener implements MediaPlayer.OnPreparedListener {
    final MediaPlayerDelegate delegate;
    final PreparedListener listener;

    DelegatePreparedListener(MediaPlayerDelegate delegate, PreparedListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // From here on, seek, pause, getDuration and getPosition act on the player.
        delegate.playbackState = 2;
        if (listener != null) {
            listener.onPrepared();
        }
    }
}
