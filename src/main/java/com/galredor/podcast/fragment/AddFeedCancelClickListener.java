package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Forwards the click to the host listener's cancel action.
 */
final class AddFeedCancelClickListener implements android.view.View.OnClickListener {

    final AddFeedFragment fragment;

    AddFeedCancelClickListener(AddFeedFragment addFeedFragment) {
        fragment = addFeedFragment;
    }

    public void onClick(View v) {
        fragment.listener.onCancelClick();
    }
}
