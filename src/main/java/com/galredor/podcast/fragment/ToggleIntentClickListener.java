/*
 * Click handler for the player fragment that builds a toggle intent addressed to the player
 * service and starts it through the fragment's host activity.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.view.View;

import com.galredor.podcast.player.PlayerService;

class ToggleIntentClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    ToggleIntentClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setAction("com.galredor.podo2.action.TOGGLE");
        intent.setClass(fragment.hostActivity, PlayerService.class);
        fragment.hostActivity.startService(intent);
    }
}
