package com.galredor.podcast.player;

/**
 * State of the remote player as CastPlayer mirrors it.
 */
enum PlayerState2 {
    IDLE, PLAYING, PAUSED
}
