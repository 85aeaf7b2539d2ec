/*
 * Forwards a tap on an episode card's icon to the adapter's action listener as onFeedItemClick. It
 * passes the item captured when the card was bound, together with the tapped view.
 */
package android.support.v7;

import android.view.View;

import com.galredor.podcast.feed.FeedItem;

class FeedItemClickListener implements View.OnClickListener {
    final FeedItemListAdapter adapter;
    final FeedItem item;

    FeedItemClickListener(FeedItemListAdapter adapter, FeedItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.adapter.listener.onFeedItemClick(this.item, view);
    }
}
