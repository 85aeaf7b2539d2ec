package com.galredor.podcast.feed;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.PlaylistDialog;

/**
 * "Add to playlist": opens the playlist dialog once the menu has gone, so the dialog is posted
 * to run after the click.
 */
class AddToPlaylistHandler extends MenuEntry {

    AddToPlaylistHandler(int icon, int title) {
        super(icon, title);
    }

    @Override
    public void perform(Activity activity, FeedItem item, FeedItemListener listener) {
        // Handler() binds to the calling thread's looper, so perform must be called on the UI
        // thread.
        new Handler().post(new ShowPlaylistDialogRunnable(this, activity, item));
    }

    void showPlaylistDialog(Activity activity, FeedItem item) {
        // The dialog shows itself when its loader delivers the playlists.
        new PlaylistDialog(activity, item.getItemId());
    }
}
