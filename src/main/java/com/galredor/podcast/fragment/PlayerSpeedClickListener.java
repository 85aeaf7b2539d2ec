package com.galredor.podcast.fragment;

import android.app.Dialog;
import android.view.View;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.player.PlayerService;

/**
 * Speed label tap. Nothing happens without a player or a current track. Which dialog opens
 * depends on supportsSpeed, and the speed dialog is opened with the current track's feed id and speed.
 */
class PlayerSpeedClickListener implements View.OnClickListener {
    final PlayerControlFragment fragment;

    PlayerSpeedClickListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The availability check runs first, and getCurrentTrack is called again below, so it must
        // stay non-null between calls.
        if (PlayerService.isPlayerAvailable() && PodcastApplication.player.getCurrentTrack() != null) {
            if (PodcastApplication.player.supportsSpeed()) {
                // The speed shown starts from the player's current speed, not a saved per-feed
                // value.
                Dialog dialog = fragment.createSpeedDialog
                                        (PodcastApplication.player.getCurrentTrack().feedId,
                                        PodcastApplication.player.getSpeed());
                dialog.show();
            } else {
                Dialog dialog = fragment.createUnsupportedDialog();
                dialog.show();
            }
        }
    }
}
