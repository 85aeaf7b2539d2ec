/*
 * Click handler that forwards the tap to the player fragment's togglePlaylist and ignores the
 * clicked view.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class PlaylistToggleClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    PlaylistToggleClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.togglePlaylist();
    }
}
