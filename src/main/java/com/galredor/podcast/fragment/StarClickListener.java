/*
 * Marks an item starred: it shows the starred icon at once, then starts the player service with
 * the star action and "starred" set to 1, sending the clicked view's id as the feed item id.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.view.View;

import com.galredor.podcast.player.PlayerService;

class StarClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    StarClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.starButton.setImageResource(fragment.starredIconResId);
        Intent intent = new Intent();
        intent.setAction("com.galredor.podo2.action.STAR");
        intent.putExtra("feeditem_id", view.getId());
        intent.putExtra("starred", 1);
        intent.setClass(fragment.hostActivity, PlayerService.class);
        fragment.hostActivity.startService(intent);
    }
}
