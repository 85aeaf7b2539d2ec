/*
 * Only the search action is handled, and the result is whatever addFeedFromSearch returns. Any
 * other action returns false, so the editor falls back to its default handling.
 */
package com.galredor.podcast.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Handles the keyboard search key on the add feed screen's search input.
 */
final class SearchEditorActionListener implements android.widget.TextView.OnEditorActionListener {

    final AddFeedFragment fragment;

    SearchEditorActionListener(AddFeedFragment addFeedFragment) {
        fragment = addFeedFragment;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            handled = fragment.addFeedFromSearch();
        }

        return handled;
    }
}
