package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.pw;

import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.MenuEntry;

class MenuItemClickListener implements DialogInterface.OnClickListener {

    final BaseFeedItemListFragment fragment;
    final pw menuAdapter;
    final FeedItem item;


    MenuItemClickListener(BaseFeedItemListFragment fragment, pw menuAdapter, FeedItem item) {
        this.fragment = fragment;
        this.menuAdapter = menuAdapter;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // `which` is the position of the clicked entry, so the menu must be built in the adapter's
        // order.
        MenuEntry menuEntry = menuAdapter.a(which);
        menuEntry.perform(fragment.getActivity(), item, fragment);
    }
}
