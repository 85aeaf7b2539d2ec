/*
 * Adds a feed from the typed URL when the keyboard's Done action fires. The returned flag tells
 * the editor whether the action was consumed, and any other action returns false.
 */
package com.galredor.podcast.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class UrlEditorActionListener implements TextView.OnEditorActionListener {
    final AddFeedFragment host;

    UrlEditorActionListener(AddFeedFragment host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String url = host.getUrlInput();
            handled = host.addFeedFromUrl(url);
        }
        return handled;
    }
}
