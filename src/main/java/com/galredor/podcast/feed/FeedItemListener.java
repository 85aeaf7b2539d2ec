package com.galredor.podcast.feed;

/**
 * Callback that starts or cancels an item's download, as the episode action menu asks.
 */
public interface FeedItemListener {

	/**
	 * Called with the item whose download should start.
	 */
	void onDownloadRequested(FeedItem item);
	/**
	 * Called with the item whose download should be cancelled.
	 */
	void onCancelDownloadRequested(FeedItem item);
}
