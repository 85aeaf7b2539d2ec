/*
 * Click handler that asks the control fragment to toggle repeat by sending an action to the player
 * service.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class RepeatClickListener implements View.OnClickListener {
    final PlayerControlFragment fragment;

    RepeatClickListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleRepeat();
    }
}
