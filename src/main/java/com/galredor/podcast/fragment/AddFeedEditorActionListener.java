package com.galredor.podcast.fragment;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Handles the keyboard action key on the add feed input.
 */
final class AddFeedEditorActionListener implements android.widget.TextView.OnEditorActionListener {

    final AddFeedFragment fragment;

    AddFeedEditorActionListener(AddFeedFragment addFeedFragment) {
        fragment = addFeedFragment;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // 3 is the IME search action
        if (actionId == 3) {
            handled = fragment.addFeedFromSearch();
        }

        return handled;
    }
}
