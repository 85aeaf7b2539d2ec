/*
 * Click handler that asks the control fragment to switch between play and pause through a player
 * service action.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {
    final PlayerControlFragment fragment;

    ToggleClickListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.togglePlayback();
    }
}
