package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Forwards the click to the host listener's OPML export.
 */
final class ExportOpmlClickListener implements android.view.View.OnClickListener {

    final AddFeedFragment fragment;

    ExportOpmlClickListener(AddFeedFragment addFeedFragment) {
        fragment = addFeedFragment;
    }

    public void onClick(View v) {
        // fragment.listener must be set before a click, or this throws a NullPointerException.
        fragment.listener.onExportOpml();
    }
}
