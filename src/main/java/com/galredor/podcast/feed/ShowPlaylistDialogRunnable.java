package com.galredor.podcast.feed;

import android.app.Activity;

/**
 * Defers AddToPlaylistHandler.showPlaylistDialog for one activity and item, so it can be posted to run
 * later.
 */
class ShowPlaylistDialogRunnable implements Runnable {

    /**
     * A strong hold on the activity is kept until the posted run happens.
     */
    final AddToPlaylistHandler handler;
    final Activity activity;
    final FeedItem item;

    ShowPlaylistDialogRunnable(AddToPlaylistHandler handler, Activity activity, FeedItem item) {
        this.handler = handler;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        handler.showPlaylistDialog(activity, item);
    }
}
