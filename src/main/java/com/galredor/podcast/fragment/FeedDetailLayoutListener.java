package com.galredor.podcast.fragment;

import android.view.ViewTreeObserver;

/**
 * Runs on every global layout pass and recomputes the photo and scroll metrics only while default
 * colors are in use and those metrics are not yet marked ready.
 */
class FeedDetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FeedDetailFragment fragment;

    FeedDetailLayoutListener(FeedDetailFragment feedDetailFragment)
    {
        fragment = feedDetailFragment;
    }

    public void onGlobalLayout()
    {
        if (fragment.useDefaultColors && !fragment.photoMetricsReady)
            fragment.recomputePhotoAndScrollingMetrics();
    }
}
