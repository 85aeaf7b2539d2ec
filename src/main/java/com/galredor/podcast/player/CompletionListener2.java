package com.galredor.podcast.player;

/**
 * Called when a player has finished preparing.
 */
public interface CompletionListener2 {
    void onPrepared();
}
