package com.galredor.podcast.fragment;

import com.galredor.podcast.feed.FeedItem;

class PlayItemRunnable implements Runnable {
    final PlaylistFragment fragment;
    final FeedItem item;

    PlayItemRunnable(PlaylistFragment fragment, FeedItem item) {
        this.fragment = fragment;
        this.item = item;
    }

    /**
     * Plays from this item's list position, which is used as the queue index.
     */
    @Override
    public void run() {
        fragment.playItem(item.getPosition(), item.getItemId());
    }
}
