package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Forwards the click to the host listener's search action.
 */
final class AddFeedDoneClickListener implements android.view.View.OnClickListener {

    final AddFeedFragment fragment;

    AddFeedDoneClickListener(AddFeedFragment addFeedFragment) {
        fragment = addFeedFragment;
    }

    public void onClick(View v) {
        fragment.listener.onSearchClick();
    }
}
