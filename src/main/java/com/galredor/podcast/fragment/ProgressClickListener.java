package com.galredor.podcast.fragment;

import android.view.View;

class ProgressClickListener implements View.OnClickListener {
    final AddFeedFragment fragment;

    ProgressClickListener(AddFeedFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Passes the click on to the AddFeedFragment's listener.
     */
    @Override
    public void onClick(final View v) {
        fragment.listener.onBrowseCategory();
    }
}
