package com.galredor.podcast.fragment;

import android.support.v7.widget.RecyclerView;
import android.util.Log;

class FeedDetailScrollListener extends RecyclerView.OnScrollListener {
    final FeedDetailFragment fragment;

    FeedDetailScrollListener(FeedDetailFragment feedDetailFragment)
    {
        fragment = feedDetailFragment;
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        FeedDetailFragment loc = fragment;
        // Scroll position is kept as a running sum of deltas, so it stays correct only if every
        // scroll event reaches this listener from the top of the list.
        loc.listScrollY += dy;
        Log.i("FeedDetailFragment", "onScrollChanged scrollY:" + fragment.listScrollY);
        // The image moves at half the scroll speed, which gives a parallax effect: 100px of scroll
        // shifts it up by 50px.
        fragment.feedImageContainer.setTranslationY(-fragment.listScrollY * 0.5F);
        // The header follows the bottom of the photo but stops at headerTopClearance. With a 600px
        // photo and 200px clearance it stays at 200 once the list has scrolled 400px.
        float f1 = Math.max(fragment.photoHeightPixels - fragment.listScrollY, fragment.headerTopClearance);
        fragment.headerFeedView.setTranslationY(f1);
        if (!fragment.hasImage)
            return;
        // The background is clamped at zero instead of the clearance, so it can slide fully under
        // the top bar.
        f1 = Math.max(fragment.photoHeightPixels - fragment.listScrollY, 0);
        fragment.headerBgView.setTranslationY(f1);
        // Bottom padding grows with the visible photo but never exceeds the clearance. Padding is
        // set only when it changes, to avoid extra layout passes.
        float f = Math.min(f1, fragment.headerTopClearance);
        if (fragment.headerBgView.getPaddingBottom() != f) {
            fragment.headerBgView.setPadding(0, 0, 0, (int) f);
        }
        Log.i("FeedDetailFragment", "onScrollChanged mHeaderBg setTranslationY:" + f1);

        // j is how far the background has passed the clearance line. Between 0 and
        // headerPaddingTop, top padding moves into bottom padding, so the total vertical padding
        // stays constant; past headerPaddingTop the shift stays full.
        int j = Math.min((int)(fragment.headerTopClearance - f1), fragment.headerPaddingTop);
        Log.i("FeedDetailFragment", "onScrollChanged delta:" + j);
        if (j>= 0 && j <= fragment.headerPaddingTop) {
            int k = fragment.headerFeedContentsView.getPaddingLeft();
            int l = fragment.headerPaddingTop - j;
            int i1 = fragment.headerFeedContentsView.getPaddingRight();
            int j1 = fragment.headerPaddingBottom + j;
            fragment.headerFeedContentsView.setPadding(k, l, i1, j1);
        } else if (j< 0 && fragment.headerFeedContentsView.getPaddingTop() != fragment.headerPaddingTop)
            fragment.headerFeedContentsView.setPadding(fragment.headerFeedContentsView.getPaddingLeft(), fragment.headerPaddingTop, fragment.headerFeedContentsView.getPaddingRight(), fragment.headerPaddingBottom);
    }
}
