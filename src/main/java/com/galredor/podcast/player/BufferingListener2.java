package com.galredor.podcast.player;

/**
 * Error listener; playerId is the BasePlayer.getPlaybackId of the player that failed.
 */
public interface BufferingListener2 {
    boolean onError(int what, int extra, int playerId);
}
