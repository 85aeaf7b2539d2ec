/*
 * Forwards a tap on an episode card to the adapter's listener as onFeedItemPlay, passing the
 * episode captured when the card was bound.
 */
package android.support.v7;

import android.view.View;

import com.galredor.podcast.feed.FeedItem;

class ItemPlayClickListener implements View.OnClickListener {

    final FeedItemListAdapter adapter;
    final FeedItem item;

    ItemPlayClickListener(FeedItemListAdapter adapter, FeedItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onFeedItemPlay(item);
    }
}
