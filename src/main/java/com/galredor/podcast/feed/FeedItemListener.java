package com.galredor.podcast.feed;

/**
 * Callback that receives feed items.
 */
public interface FeedItemListener {

	/**
	 * Called with each item as it is added.
	 */
	void onItemAdded(FeedItem item);
	/**
	 * Called with each item as it is removed.
	 */
	void onItemRemoved(FeedItem item);
}
