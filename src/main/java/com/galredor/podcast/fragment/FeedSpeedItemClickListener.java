/*
 * Opens the per-feed speed dialog for the tapped row. The Feed is taken from the row view's tag,
 * so each list row must carry its Feed there or the cast fails.
 */
package com.galredor.podcast.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.galredor.podcast.feed.Feed;

class FeedSpeedItemClickListener implements AdapterView.OnItemClickListener {
    final PlaybackSpeedFragment fragment;

    FeedSpeedItemClickListener(PlaybackSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Feed feed = (Feed) view.getTag();
        AlertDialog dialog = fragment.createFeedSpeedDialog(feed);
        dialog.show();
    }
}
