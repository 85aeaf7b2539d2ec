/*
 * Passes each change of the auto-download switch to the fragment, together with the id of the feed
 * currently shown.
 */
package com.galredor.podcast.fragment;

import android.widget.CompoundButton;

class AutoDownloadToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FeedDetailFragment fragment;

    AutoDownloadToggleListener(FeedDetailFragment feedDetailFragment) {
        fragment = feedDetailFragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.setAutoDownload(fragment.feed.getFeedId(), isChecked);
    }
}
