package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Passes the clicked view's id to the fragment, with no extra data.
 */
class ViewIdClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    ViewIdClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.handleViewClick(v.getId(), null);
    }
}
