/*
 * The playback states a player can be in.
 */
package com.galredor.podcast.player;

enum PlayerState {
    STOPPED, BUFFERING, PREPARED, PLAYING, PAUSED, COMPLETED_ONE
}
