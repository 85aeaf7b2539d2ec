/*
 * Opens the per-feed skip, forward and rewind dialog when a row in the feed list is tapped.
 */
package com.galredor.podcast.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.galredor.podcast.feed.Feed;

class FeedSkipTimeClickListener implements AdapterView.OnItemClickListener {
    final SkipTimeSettingsFragment fragment;

    FeedSkipTimeClickListener(SkipTimeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The Feed is taken from the row view's tag, not from the position, so each row must carry
        // its Feed as its tag.
        Feed feed = (Feed) view.getTag();

        fragment.createFeedTimeDialog(feed).show();
    }
}
