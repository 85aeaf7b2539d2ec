package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Notifies the listener that adding a feed has started. listener must be set before a click.
 */
class ControllerClickListener implements View.OnClickListener {
    final AddFeedFragment controller;

    ControllerClickListener(AddFeedFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.listener.onAddFeedStart();
    }
}
