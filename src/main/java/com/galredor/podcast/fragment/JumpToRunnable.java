/*
 * Asks the player service to jump to a playlist position by starting it with a jump-to action
 * whose "index" extra is the position given at construction. The context comes from the owning
 * playlist fragment, reached through the click listener.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;

import com.galredor.podcast.player.PlayerService;

class JumpToRunnable implements Runnable {
    final PlaylistItemClickListener itemClickListener;
    final int index;

    JumpToRunnable(PlaylistItemClickListener playlistItemClickListener, int index) {
        itemClickListener = playlistItemClickListener;
        this.index = index;
    }

    public void run() {
        Intent intent = new Intent();
        intent.setAction("com.galredor.podo2.action.JUMP_TO");
        intent.setClass(itemClickListener.fragment.context, PlayerService.class);
        intent.putExtra("index", this.index);
        itemClickListener.fragment.context.startService(intent);
    }
}
