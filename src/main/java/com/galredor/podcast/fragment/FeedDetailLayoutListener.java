package com.galredor.podcast.fragment;

import android.view.ViewTreeObserver;

/**
 * Runs on every global layout pass and recomputes the photo and scroll metrics only once the cover
 * load is done and those metrics are not yet marked ready.
 */
class FeedDetailLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FeedDetailFragment fragment;

    FeedDetailLayoutListener(FeedDetailFragment feedDetailFragment)
    {
        fragment = feedDetailFragment;
    }

    public void onGlobalLayout()
    {
        if (fragment.coverLoadDone && !fragment.photoMetricsReady)
            fragment.recomputePhotoAndScrollingMetrics();
    }
}
