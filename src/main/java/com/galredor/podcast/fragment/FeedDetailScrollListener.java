/*
 * Drives the parallax header of the feed detail screen from the list's scroll. The scroll offset
 * is kept in the fragment as a running sum of dy values. The cover container moves up at half the
 * scroll speed. The header feed view follows the top of the list but stops at headerTopClearance.
 * When there is a cover image, the background view follows as well, clamped at 0. Its bottom
 * padding and the header contents' padding then shift so the header stays the same height while it
 * pins.
 */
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
        // The offset is summed from deltas and never read from the list, so listScrollY must start
        // at 0 and is only right if every scroll reaches this listener.
        fragment.listScrollY += dy;
        Log.i("FeedDetailFragment", "onScrollChanged scrollY:" + fragment.listScrollY);
        fragment.feedImageContainer.setTranslationY(-fragment.listScrollY * 0.5F);
        // Example: photoHeightPixels 600 and clearance 150; scroll 200 gives header 400, while
        // scroll 500 gives max(100, 150) = 150, so the header is pinned.
        float headerY = Math.max(fragment.photoHeightPixels - fragment.listScrollY, fragment.headerTopClearance);
        fragment.headerFeedView.setTranslationY(headerY);
        if (!fragment.hasImage)
            return;
        // With the same numbers, scroll 500 gives background 100 and bottom padding min(100, 150)
        // = 100; past scroll 600 the background stays at 0.
        float backgroundY = Math.max(fragment.photoHeightPixels - fragment.listScrollY, 0);
        fragment.headerBgView.setTranslationY(backgroundY);
        float bottomPadding = Math.min(backgroundY, fragment.headerTopClearance);
        // The current bottom padding is compared first, so a scroll event that changes nothing
        // skips setPadding.
        if (fragment.headerBgView.getPaddingBottom() != bottomPadding) {
            fragment.headerBgView.setPadding(0, 0, 0, (int) bottomPadding);
        }
        Log.i("FeedDetailFragment", "onScrollChanged mHeaderBg setTranslationY:" + backgroundY);

        // delta is how far the background has passed the clearance line. Between 0 and
        // headerPaddingTop, top padding moves into bottom padding, so the total vertical padding
        // stays constant; past headerPaddingTop the shift stays full.
        int delta = Math.min((int)(fragment.headerTopClearance - backgroundY), fragment.headerPaddingTop);
        Log.i("FeedDetailFragment", "onScrollChanged delta:" + delta);
        // Example: clearance 150, background 100 and headerPaddingTop 40 give min(50, 40) = 40, so
        // the top padding becomes 0 and the bottom padding grows by 40. Background 200 gives -50,
        // and the original paddings come back only if the top padding differs from
        // headerPaddingTop.
        if (delta>= 0 && delta <= fragment.headerPaddingTop) {
            fragment.headerFeedContentsView.setPadding(fragment.headerFeedContentsView.getPaddingLeft(), fragment.headerPaddingTop - delta, fragment.headerFeedContentsView.getPaddingRight(), fragment.headerPaddingBottom + delta);
        } else if (delta< 0 && fragment.headerFeedContentsView.getPaddingTop() != fragment.headerPaddingTop)
            fragment.headerFeedContentsView.setPadding(fragment.headerFeedContentsView.getPaddingLeft(), fragment.headerPaddingTop, fragment.headerFeedContentsView.getPaddingRight(), fragment.headerPaddingBottom);
    }
}
