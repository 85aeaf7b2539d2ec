package com.galredor.podcast.feed;

/**
 * Totals from one saveFeedItems run, copied into the feed row by applyFeedItems.
 */
public class FeedItemsResult {
	// persists values
	public int itemCount = 0;// save feedItem to db count
	public int unreadCount = 0;
	public int waitingDownloadCount = 0;
	public String lastGuid = null;
	public boolean newestFirst = true;

	// feed extra info
	public int imageCount;
	public TitleList titles;

	public FeedItemsResult() {
		this.titles = new TitleList();
	}
}
