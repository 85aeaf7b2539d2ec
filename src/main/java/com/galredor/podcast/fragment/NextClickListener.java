/*
 * Click handler that asks the control fragment to skip to the next item through a player service
 * action.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final PlayerControlFragment fragment;

    NextClickListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.next();
    }
}
