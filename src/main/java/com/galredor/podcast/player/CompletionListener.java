/*
 * Callback a player calls, with no arguments, on completion.
 */
package com.galredor.podcast.player;

public interface CompletionListener {
    void onCompletion();
}
