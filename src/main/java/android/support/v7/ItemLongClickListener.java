/*
 * Forwards a long press on an episode card to the adapter's listener as onFeedItemLongClick,
 * passing the item captured at bind time. Returning true marks the long press as consumed, so the
 * view does not also deliver a click for it.
 */
package android.support.v7;

import android.view.View;

import com.galredor.podcast.feed.FeedItem;

/**
 * Long presses go to the listener's long-click handler.
 */
class ItemLongClickListener implements View.OnLongClickListener {
    final FeedItemListAdapter adapter;
    final FeedItem item;

    ItemLongClickListener(FeedItemListAdapter adapter, FeedItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        this.adapter.listener.onFeedItemLongClick(this.item);
        return true;
    }
}
