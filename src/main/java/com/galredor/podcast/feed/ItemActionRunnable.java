package com.galredor.podcast.feed;

import android.app.Activity;

/**
 * Defers ItemActionHandler.performAction for one activity and item, so it can be posted to run
 * later.
 */
class ItemActionRunnable implements Runnable {

    final ItemActionHandler outer;
    final Activity activity;
    final FeedItem item;

    ItemActionRunnable(ItemActionHandler outer, Activity activity, FeedItem item) {
        this.outer = outer;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        outer.performAction(activity, item);
    }
}
