package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Starts item 0 with the feed's last feed item id passed as the second argument.
 */
class PlayClickListener implements View.OnClickListener {
    final FeedDetailFragment fragment;

    PlayClickListener(FeedDetailFragment feedDetailFragment) {
        fragment = feedDetailFragment;
    }

    public void onClick(View v) {
        fragment.floatingActionButton.hide();
        fragment.playItem(0, fragment.feed.getLastFeedItemId());
    }
}
