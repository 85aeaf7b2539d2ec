/*
 * Adapts MediaPlayer completion to the app's CompletionListener after setting the delegate's
 * playbackState to 5, so its state checks see playback as finished.
 */
package com.galredor.podcast.player;

import android.media.MediaPlayer;

class DelegateCompletionListener implements MediaPlayer.OnCompletionListener {
    final MediaPlayerDelegate delegate;
    final CompletionListener listener;

    DelegateCompletionListener(MediaPlayerDelegate delegate, CompletionListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The state is set even with no listener, so it stays current.
        delegate.playbackState = 5;
        if(listener != null) {
            listener.onCompletion();
        }
    }
}
