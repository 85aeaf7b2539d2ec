package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Forwards a click to the AddFeedFragment's listener as a feed submission.
 */
class DialogOpenClickListener implements View.OnClickListener {
    final AddFeedFragment fragment;

    DialogOpenClickListener(AddFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.listener.onFeedSubmit();
    }
}
