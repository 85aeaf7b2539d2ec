package com.galredor.podcast.fragment;

import com.galredor.podcast.feed.FeedItem;

/**
 * Posted so that playItem runs later with this item's position and item id.
 */
class FeedItemPlayRunnable implements Runnable {

    final FeedDetailFragment fragment;
    final FeedItem item;

    FeedItemPlayRunnable(FeedDetailFragment feedDetailFragment, FeedItem feeditem)
    {
        fragment = feedDetailFragment;
        item = feeditem;
    }

    public void run()
    {
        // Position and id are read when this runs, not when posted, so later item changes apply.
        fragment.playItem(item.getPosition(), item.getItemId());
    }
}
