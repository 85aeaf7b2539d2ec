/*
 * Play-all button handler: it hides the button and asks the fragment to play from index zero at
 * the last feed item id.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class PlayAllListener implements View.OnClickListener {
    final PlaylistFragment fragment;

    PlayAllListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fab.hide();
        fragment.playItem(0, fragment.lastFeedItemId);
    }
}
