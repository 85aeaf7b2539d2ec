package android.support.v7;

import android.view.View;

import com.galredor.podcast.feed.FeedItem;

/**
 * Helper class for the play button handling. The play button will either show a play symbol or a progress bar depending
 * if the episode has been downloaded.
 */
class PlayButtonClickListener implements View.OnClickListener {
    /**
     * Keeps the holder so the click can pass the button that was tapped.
     */
    final FeedItemListAdapter adapter;
    final FeedItemViewHolder holder;
    final FeedItem item;

    PlayButtonClickListener(FeedItemListAdapter adapter, FeedItemViewHolder holder, FeedItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The progress button is handed over so the listener can update it directly.
        this.adapter.listener.onDownloadProgressClick(this.holder.actionButton, this.item);
    }
}
