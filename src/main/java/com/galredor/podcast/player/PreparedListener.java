package com.galredor.podcast.player;

/**
 * Called when a player has finished preparing.
 */
public interface PreparedListener {
    /**
     * Takes no player argument, unlike BufferingListener.
     */
    void onPrepared();
}
