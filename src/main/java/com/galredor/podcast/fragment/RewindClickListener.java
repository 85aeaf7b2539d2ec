/*
 * Click handler that asks the control fragment to rewind by sending an action to the player
 * service.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class RewindClickListener implements View.OnClickListener {
    final PlayerControlFragment fragment;

    RewindClickListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.rewind();
    }
}
