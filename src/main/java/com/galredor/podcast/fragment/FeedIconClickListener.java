package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Passes the clicked view and its id (the feed id) to the fragment.
 */
class FeedIconClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    FeedIconClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Relies on the view id having been set to the feed id.
        fragment.openFeedById(v.getId(), v);
    }
}
