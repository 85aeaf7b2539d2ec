/*
 * Runs the feed-item action chosen in the bottom-sheet menu opened by a long press or overflow
 * click.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.FeedItemActionAdapter;

import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.MenuEntry;

class MenuItemClickListener implements DialogInterface.OnClickListener {

    final BaseFeedItemListFragment fragment;
    final FeedItemActionAdapter menuAdapter;
    final FeedItem item;


    MenuItemClickListener(BaseFeedItemListFragment fragment, FeedItemActionAdapter menuAdapter, FeedItem item) {
        this.fragment = fragment;
        this.menuAdapter = menuAdapter;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses which as an index into the adapter's actions, the same order in which
        // onFeedItemLongClick added them to the menu.
        MenuEntry menuEntry = menuAdapter.getAction(which);
        menuEntry.perform(fragment.getActivity(), item, fragment);
    }
}
