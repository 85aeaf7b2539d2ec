package com.galredor.podcast.feed;

import android.app.Activity;

/**
 * "Delete file": removes the downloaded file and resets the item's download state.
 */
class FeedItemResetter extends MenuEntry {

    FeedItemResetter(int icon, int title) {
        super(icon, title);
    }

    @Override
    public void perform(Activity activity, FeedItem item, FeedItemListener listener) {
        // The work is done by ResetFeedItemTask, and the listener is not told.
        new ResetFeedItemTask(this, activity, item).execute();
    }
}
