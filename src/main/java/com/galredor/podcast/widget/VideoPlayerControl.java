/*
 * Operations the controller calls on its player, with positions and durations in milliseconds,
 * since the controller divides them by 1000 for display.
 */
package com.galredor.podcast.widget;

/**
 * The player a VideoControllerView controls.
 */
public interface VideoPlayerControl {
    void start();

    void pause();

    void fastForward();

    void rewind();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    boolean isFullScreen();

    boolean canToggleFullScreen();

    void toggleFullScreen();

    void enterFullScreen();
}
