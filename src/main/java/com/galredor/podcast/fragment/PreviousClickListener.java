/*
 * Click handler that calls the control fragment's restartOrPrevious, which sends the
 * restart-or-previous action to the player service.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class PreviousClickListener implements View.OnClickListener {
    final PlayerControlFragment fragment;

    PreviousClickListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.restartOrPrevious();
    }
}
