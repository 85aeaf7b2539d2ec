package com.galredor.podcast.player;

/**
 * State of the remote player as CastPlayer mirrors it.
 */
enum CastPlayerState {
    /**
     * Only three states; unlike PlayerState there is no buffering or completed state.
     */
    IDLE, PLAYING, PAUSED
}
