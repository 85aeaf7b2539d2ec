/*
 * Computes the largest size that fits the box without changing the video's aspect ratio.
 */
package com.galredor.podcast.player;

/**
 * Fits a video of the given size into a box, keeping its aspect ratio.
 */
public class VideoScaler {

    private final int videoWidth;
    private final int videoHeight;
    private int scaledWidth;
    private int scaledHeight;

    public VideoScaler(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.scaledWidth = videoWidth;
        this.scaledHeight = videoHeight;
    }

    public void scale(int boxWidth, int boxHeight) {
        // With an unknown size of zero, the scaled size stays equal to the video size.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        // The ratios are compared by cross-multiplying in long, which avoids division and int
        // overflow. A 1920x1080 video in a 1000x1000 box gives 1920000 > 1080000, so width 1000
        // and height 1000*1080/1920 = 562.
        if ((long) videoWidth * boxHeight > (long) boxWidth * videoHeight) {
            scaledWidth = boxWidth;
            scaledHeight = (int) ((long) boxWidth * videoHeight / videoWidth);
        } else {
            scaledHeight = boxHeight;
            scaledWidth = (int) ((long) boxHeight * videoWidth / videoHeight);
        }
    }

    public int getScaledWidth() {
        return scaledWidth;
    }

    public int getScaledHeight() {
        return scaledHeight;
    }
}
