/*
 * Click handler that asks the control fragment to fast-forward, which sends an action to the
 * player service.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
    final PlayerControlFragment fragment;

    ForwardClickListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.fastForward();
    }
}
