/*
 * Callback a player uses to report its buffering progress.
 */
package com.galredor.podcast.player;

public interface BufferingListener {
    void onBufferingUpdate(BasePlayer player, int percent);
}
