package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Asks the host listener to open the popular feeds screen. listener must be set before a click.
 */
class BrowsePopularClickListener implements View.OnClickListener {
    final AddFeedFragment fragment;

    BrowsePopularClickListener(AddFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // listener is read at click time, so a listener set after construction is still used.
        fragment.listener.onBrowsePopular();
    }
}
