/*
 * Adapts MediaPlayer buffering callbacks to the app's BufferingListener. The callback passes the
 * owning delegate, not the raw MediaPlayer, along with the buffered percent.
 */
package com.galredor.podcast.player;

import android.media.MediaPlayer;

class DelegateBufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final MediaPlayerDelegate delegate;
    final BufferingListener listener;

    DelegateBufferingListener(MediaPlayerDelegate delegate, BufferingListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // With no listener set, buffering updates are dropped.
        if(listener != null) {
            listener.onBufferingUpdate(delegate, percent);
        }
    }
}
