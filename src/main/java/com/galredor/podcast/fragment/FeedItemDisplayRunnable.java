package com.galredor.podcast.fragment;

import com.galredor.podcast.feed.FeedItem;

/**
 * Posted so that updateProgress runs later with this item's position and item id.
 */
class FeedItemDisplayRunnable implements Runnable {

    final FeedDetailFragment fragment;
    final FeedItem item;

    FeedItemDisplayRunnable(FeedDetailFragment feedDetailFragment, FeedItem feeditem)
    {
        fragment = feedDetailFragment;
        item = feeditem;
    }

    public void run()
    {
        fragment.updateProgress(item.getPosition(), item.getItemId());
    }
}
