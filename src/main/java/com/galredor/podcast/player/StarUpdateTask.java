/*
 * Runs after UpdateFeedItemTask has written a starred value and mirrors it into the matching item
 * of the player's playlist. It then broadcasts INDEX_CHANGED with the item id and the starred
 * value so the UI can refresh. Nothing happens unless exactly one row was updated and the item is
 * in the current playlist.
 */
package com.galredor.podcast.player;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.galredor.podcast.feed.UpdateFeedItemTask;

class StarUpdateTask extends UpdateFeedItemTask {

    final Player player;
    final int feedItemId;
    /**
     * Stored as an int: 1 means starred and any other value means not starred.
     */
    final int starred;

    StarUpdateTask(Player player, Context context, ContentValues values, boolean loggedIn, int feedItemId, int starred){
        super(context, values, loggedIn);

        this.player = player;
        this.feedItemId = feedItemId;
        this.starred = starred;
    }

    @Override
    protected void onItemUpdated(Integer rowCount) {

        // A row count of 0, or of more than one, leaves the playlist untouched and sends no
        // broadcast.
        if (rowCount == 1) {

            NowPlayingInfo item = player.playlist.findItemById(feedItemId);

            if (item != null) {
                item.starred = starred == 1;

                //send intent to update gui
                Intent intent = new Intent("com.galredor.podo2.broadcast.INDEX_CHANGED");
                intent.putExtra("feeditem_id", feedItemId);
                intent.putExtra("starred", starred);

                player.broadcaster.sendBroadcast(intent);
            }
        }
    }

}
