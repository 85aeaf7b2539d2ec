package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Passes the clicked view and its id (the feed id) to the fragment.
 */
class ViewIdClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    ViewIdClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PlayerFragment.callOpenFeedById(fragment, v.getId(), v);
    }
}
