/*
 * Click handler that asks the control fragment to stop playback by sending an action to the player
 * service.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class StopClickListener implements View.OnClickListener {
    final PlayerControlFragment fragment;

    StopClickListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.stop();
    }
}
