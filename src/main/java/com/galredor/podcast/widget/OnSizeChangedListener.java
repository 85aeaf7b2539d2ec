package com.galredor.podcast.widget;

/**
 * Told by SurfaceViewContainer when its size changes.
 */
public interface OnSizeChangedListener {
    void onContainerSizeChanged(int width, int height, int oldWidth, int oldHeight);
}
