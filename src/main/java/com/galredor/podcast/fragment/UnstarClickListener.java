/*
 * Marks an item unstarred: it shows the unstarred icon immediately, then starts the player service
 * with the same star action, "starred" set to 0 and the clicked view's id as the feed item id.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.view.View;

import com.galredor.podcast.player.PlayerService;

class UnstarClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    UnstarClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.starButton.setImageResource(fragment.unstarredIconResId);
        Intent intent = new Intent();
        intent.setAction("com.galredor.podo2.action.STAR");
        intent.putExtra("feeditem_id", view.getId());
        intent.putExtra("starred", 0);
        intent.setClass(fragment.hostActivity, PlayerService.class);
        fragment.hostActivity.startService(intent);
    }
}
