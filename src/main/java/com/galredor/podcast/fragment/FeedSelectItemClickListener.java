/*
 * Toggles a feed's membership in the fragment's shared selected-id set when its row is tapped. It
 * mirrors the change in the list's checked state and refreshes the switch label with the new
 * count.
 */
package com.galredor.podcast.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galredor.podcast.feed.Feed;

class FeedSelectItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final PlaylistFeedSelectFragment fragment;

    FeedSelectItemClickListener(PlaylistFeedSelectFragment playlistFeedSelectFragment) {
        fragment = playlistFeedSelectFragment;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The row view's tag must hold the Feed bound by the adapter, and the set, not the list's
        // own check state, decides which way the toggle goes.
        Feed feed = (Feed) view.getTag();
        boolean isCheckedOld = fragment.selectedFeedIds.contains(feed.getFeedId());
        Log.i("PlaylistFeedSelect", "onItemClick:" + position + " checked size:" +  fragment.selectedFeedIds.size() + " checked:" + isCheckedOld);
        if (!isCheckedOld) {
            fragment.selectedFeedIds.add(feed.getFeedId());
            fragment.listView.setItemChecked(position, true);
        } else {
            fragment.selectedFeedIds.remove(feed.getFeedId());
            fragment.listView.setItemChecked(position, false);
        }
        fragment.updateSelectAllLabel(fragment.selectedFeedIds.size());
    }
}
