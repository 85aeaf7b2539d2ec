package com.galredor.podcast.feed;

import android.app.Activity;

/**
 * "Delete": marks the item deleted and removes its file.
 */
class FeedItemDeleter extends MenuEntry {

    FeedItemDeleter(int icon, int title) {
        super(icon, title);
    }

    @Override
    public void perform(Activity activity, FeedItem item, FeedItemListener listener) {
        // The work is done by DeleteFeedItemTask, and the listener is not used.
        new DeleteFeedItemTask(this, activity, item).execute();
    }
}
