package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Forwards a click to the AddFeedFragment's listener to add a local directory.
 */
class AddLocalDirectoryClickListener implements View.OnClickListener {
    final AddFeedFragment fragment;

    AddLocalDirectoryClickListener(AddFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // listener must be set by the time of the click, because it is read here and not at
        // construction.
        fragment.listener.onAddLocalDirectory();
    }
}
