/*
 * Turns MediaPlayer errors into ErrorListener calls that carry the delegate's playback id, after
 * moving the delegate to state -1, which isInPlaybackState rejects.
 */
package com.galredor.podcast.player;

import android.media.MediaPlayer;

class DelegateErrorListener implements MediaPlayer.OnErrorListener {
    final MediaPlayerDelegate delegate;
    final ErrorListener listener;

    DelegateErrorListener(MediaPlayerDelegate delegate, ErrorListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        delegate.playbackState = -1;
        // Returning false with no listener tells MediaPlayer the error was not handled, so it goes
        // on to call the completion listener, which sets state 5.
        return listener == null ? false : listener.onError(what, extra, delegate.getPlaybackId());
    }
}
