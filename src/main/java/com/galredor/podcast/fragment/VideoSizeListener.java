/*
 * Stores new video dimensions on the player fragment, builds a fresh VideoScaler for them, and
 * asks the fragment to resize the video to fit the surface container's current size.
 */
package com.galredor.podcast.fragment;

import android.media.MediaPlayer;

import com.galredor.podcast.player.VideoScaler;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final PlayerFragment fragment;

    VideoSizeListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        fragment.videoWidth = width;
        fragment.videoHeight = height;
        fragment.videoScaler = new VideoScaler(width, height);
        int containerWidth = fragment.playingFragment.getSurfaceViewContainer().getWidth();
        int containerHeight = fragment.playingFragment.getSurfaceViewContainer().getHeight();
        // A zero width or height skips the resize, so updateVideoSize never gets an empty
        // container size.
        if (containerWidth != 0 && containerHeight != 0) {
            fragment.updateVideoSize(containerWidth, containerHeight);
        }
    }
}
