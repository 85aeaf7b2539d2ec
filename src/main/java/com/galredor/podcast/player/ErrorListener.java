package com.galredor.podcast.player;

/**
 * Error listener; playerId is the BasePlayer.getPlaybackId of the player that failed.
 */
public interface ErrorListener {
    /**
     * Along with what and extra, playerId tells which player instance raised the error.
     */
    boolean onError(int what, int extra, int playerId);
}
