/*
 * Holds one podcast feed's metadata and per-feed playback settings, filled from a parsed RSS
 * channel or from a local folder import. It is passed between Android components as a Parcelable.
 * Only part of the fields travel through a parcel: the Parcel constructor reads back exactly what
 * writeToParcel writes, in the same order, and every other field keeps its declared default on the
 * receiving side.
 */
package com.galredor.podcast.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class Feed implements Parcelable {

	/**
	 * Android's Parcelable contract requires this public static field to rebuild instances from a
	 * Parcel.
	 */
	public static final Creator CREATOR = new FeedCreator();

	/**
	 * Starts at -1 until setFeedId assigns an id.
	 */
	private int feedId = -1;
	private String title;
	private String link;
	private String url;
	private String imageUrl;
	private String lastGuid;
	private int totalCount;
	private int unreadCount;
	private long lastUpdateTime;
	private long addTime;
	private int waitingDownloadCount;
	private boolean imageDownloaded;
	private boolean autoDownload;
	private String description;
	private String summary;
	private boolean deleted;
	private boolean dirty;
	private int skipTime;
	
	/**
	 * Set true for feeds built from a device folder by AddLocalDirectoryService.createFeed.
	 */
	private boolean local = false;
	
	/**
	 * 1.0 is normal playback speed.
	 */
	private float playbackRate = 1.0f;
	private int forwardTime;
	private int rewindTime;
	private int imageColor;
	private int imageTextColor;
	/**
	 * True by default, and true again after a parcel round trip because it is not written.
	 */
	private boolean notify = true;
	private int lastFeedItemId;
	/**
	 * New feeds are taken to list their newest items first.
	 */
	private boolean newestFirst = true;

	public Feed() {

	}

	/**
	 * Reads fields in the exact order writeToParcel writes them, so a new field must go into both
	 * methods at the same position. Booleans come back true only for 1. Unwritten fields such as
	 * imageUrl, description, addTime and lastGuid stay null or zero, while notify and newestFirst
	 * stay true.
	 */
	public Feed(Parcel in) {
		feedId = in.readInt();
		title = in.readString();
		link = in.readString();
		url = in.readString();
		unreadCount = in.readInt();
		waitingDownloadCount = in.readInt();
		lastUpdateTime = in.readLong();
		autoDownload = (in.readInt() == 1);
		imageDownloaded = (in.readInt() == 1);
		local = (in.readInt() == 1);
		skipTime = in.readInt();
		forwardTime = in.readInt();
		rewindTime = in.readInt();
		playbackRate = in.readFloat();
		imageColor = in.readInt();
		imageTextColor = in.readInt();
		lastFeedItemId = in.readInt();
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	/**
	 * Booleans are written as ints, 1 for true and 0 for false.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(feedId);
		dest.writeString(title);
		dest.writeString(link);
		dest.writeString(url);
		dest.writeInt(unreadCount);
		dest.writeInt(waitingDownloadCount);
		dest.writeLong(lastUpdateTime);
		dest.writeInt(autoDownload ? 1 : 0);
		dest.writeInt(imageDownloaded ? 1 : 0);
		dest.writeInt(local ? 1 : 0);
		dest.writeInt(skipTime);
		dest.writeInt(forwardTime);
		dest.writeInt(rewindTime);
		dest.writeFloat(playbackRate);
		dest.writeInt(imageColor);
		dest.writeInt(imageTextColor);
		dest.writeInt(lastFeedItemId);
	}
	
	/**
	 * Shows only the id and url, for example Feed{id=-1, url='/music/talks'} for a folder feed not
	 * yet given an id.
	 */
	@Override
    public String toString(){
        return "Feed{"+
        		"id="+feedId+
        		", url='"+url+'\''+
        		'}';
    }
	
	/**
	 * No file descriptors are written, so no content flags are reported.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSummary() {
		return summary;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public int getFeedId() {
		return feedId;
	}

	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getLastGuid() {
		return lastGuid;
	}

	public void setLastGuid(String lastGuid) {
		this.lastGuid = lastGuid;
	}
	
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public boolean isImageDownloaded() {
		return imageDownloaded;
	}

	public void setImageDownloaded(boolean imageDownloaded) {
		this.imageDownloaded = imageDownloaded;
	}

	public long getAddTime() {
		return addTime;
	}

	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}

	public int getWaitingDownloadCount() {
		return waitingDownloadCount;
	}

	public void setWaitingDownloadCount(int waitingDownloadCount) {
		this.waitingDownloadCount = waitingDownloadCount;
	}

	public boolean isAutoDownload() {
		return autoDownload;
	}

	public void setAutoDownload(boolean autoDownload) {
		this.autoDownload = autoDownload;
	}

	public int getSkipTime() {
		return skipTime;
	}

	public void setSkipTime(int skipTime) {
		this.skipTime = skipTime;
	}

	public int getForwardTime() {
		return forwardTime;
	}

	public void setForwardTime(int forwardTime) {
		this.forwardTime = forwardTime;
	}

	public int getRewindTime() {
		return rewindTime;
	}

	public void setRewindTime(int rewindTime) {
		this.rewindTime = rewindTime;
	}

	public float getPlaybackRate() {
		return playbackRate;
	}

	public void setPlaybackRate(float playbackRate) {
		this.playbackRate = playbackRate;
	}

	public int getImageColor() {
		return imageColor;
	}

	public void setImageColor(int imageColor) {
		this.imageColor = imageColor;
	}

	public int getImageTextColor() {
		return imageTextColor;
	}

	public void setImageTextColor(int imageTextColor) {
		this.imageTextColor = imageTextColor;
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public int getLastFeedItemId() {
		return lastFeedItemId;
	}

	public void setLastFeedItemId(int lastFeedItemId) {
		this.lastFeedItemId = lastFeedItemId;
	}

	public boolean isNewestFirst() {
		return newestFirst;
	}

	public void setNewestFirst(boolean newestFirst) {
		this.newestFirst = newestFirst;
	}
}
