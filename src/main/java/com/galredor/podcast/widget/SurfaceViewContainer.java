package com.galredor.podcast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The box the video surface is fitted into; it reports its new size so the video can be scaled to
 * it.
 */
public class SurfaceViewContainer extends FrameLayout {

    /**
     * Single listener; a later set replaces the earlier one, and null stops the reports.
     */
    private OnSizeChangedListener sizeChangedListener;

    public SurfaceViewContainer(Context context) {
        super(context);
    }

    public SurfaceViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The listener is called after super, with new and old sizes. On the first layout the old
        // size is 0.
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onContainerSizeChanged(w, h, oldw, oldh);
        }
    }
}
