/*
 * Forwards a click on its view to the add-feed fragment's listener as a request to browse
 * categories.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class BrowseCategoryClickListener implements View.OnClickListener {
    final AddFeedFragment fragment;

    BrowseCategoryClickListener(AddFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        fragment.listener.onBrowseCategory();
    }
}
