package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Forwards the click to the host listener's OPML import.
 */
final class ImportOpmlClickListener implements android.view.View.OnClickListener {

    final AddFeedFragment fragment;

    ImportOpmlClickListener(AddFeedFragment addFeedFragment) {
        fragment = addFeedFragment;
    }

    public void onClick(View v) {
        // fragment.listener must be set before a click, or this throws a NullPointerException.
        fragment.listener.onImportOpml();
    }
}
