package com.galredor.podcast.feed;

/**
 * The state of one subscribed feed as a push message reports it (see gcm/GcmReceiver).
 */
public class FeedInfo {
	public String feedUrl;
	public long lastUpdate;
	public boolean deleted;
	public long deleteTime;
	public String syncKey;
}
