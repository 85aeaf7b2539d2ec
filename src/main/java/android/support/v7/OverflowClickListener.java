/*
 * Keeps the adapter and the episode captured at bind time. When the card's overflow button is
 * tapped, it calls onFeedItemOverflowClick with that item and does not pass on the tapped view.
 */
package android.support.v7;

import android.view.View;

import com.galredor.podcast.feed.FeedItem;

/**
 * Overflow taps go to the listener's overflow handler.
 */
class OverflowClickListener implements View.OnClickListener {
    final FeedItemListAdapter adapter;
    final FeedItem item;

    OverflowClickListener(FeedItemListAdapter adapter, FeedItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        this.adapter.listener.onFeedItemOverflowClick(this.item);
    }
}
