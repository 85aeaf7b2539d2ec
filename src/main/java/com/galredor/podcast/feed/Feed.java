package com.galredor.podcast.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Feed metadata plus per-feed settings; only some fields survive parceling.
 */
public class Feed implements Parcelable {

	public static final Creator CREATOR = new FeedCreator();

	/**
	 * -1 marks a feed that has no stored id yet.
	 */
	private int feedId = -1;
	private String title;
	private String link;
	private String url;
	private String imageUrl;
	private String author;
	private int sortOrder;
	private int itemCount;
	private long lastUpdateTime;
	private long lastSyncTime;
	private int unreadCount;
	private boolean enabled;
	private boolean visible;
	private String description;
	private String summary;
	private boolean autoDelete;
	private boolean wifiOnly;
	private int downloadPolicy;
	
	/**
	 * Off by default; local imports switch it on.
	 */
	private boolean autoDownload = false;
	
	/**
	 * 1.0 is normal playback speed.
	 */
	private float playbackRate = 1.0f;
	private int playbackPosition;
	private int downloadLimit;
	private int priority;
	private int groupId;
	/**
	 * New feeds notify by default.
	 */
	private boolean notify = true;
	private int layoutType;
	/**
	 * New feeds show artwork by default.
	 */
	private boolean showArtwork = true;

	public Feed() {

	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them; fields not listed here keep
	 * their defaults after unparceling.
	 */
	public Feed(Parcel in) {
		feedId = in.readInt();
		title = in.readString();
		link = in.readString();
		url = in.readString();
		itemCount = in.readInt();
		unreadCount = in.readInt();
		lastUpdateTime = in.readLong();
		// Booleans travel as ints, with 1 meaning true.
		visible = (in.readInt() == 1);
		enabled = (in.readInt() == 1);
		autoDownload = (in.readInt() == 1);
		downloadPolicy = in.readInt();
		playbackPosition = in.readInt();
		downloadLimit = in.readInt();
		playbackRate = in.readFloat();
		priority = in.readInt();
		groupId = in.readInt();
		layoutType = in.readInt();
	}

	public boolean isAutoDownload() {
		return autoDownload;
	}

	public void setAutoDownload(boolean autoDownload) {
		this.autoDownload = autoDownload;
	}

	/**
	 * Any change to this order must be mirrored in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(feedId);
		dest.writeString(title);
		dest.writeString(link);
		dest.writeString(url);
		dest.writeInt(itemCount);
		dest.writeInt(unreadCount);
		dest.writeLong(lastUpdateTime);
		dest.writeInt(visible ? 1 : 0);
		dest.writeInt(enabled ? 1 : 0);
		dest.writeInt(autoDownload ? 1 : 0);
		dest.writeInt(downloadPolicy);
		dest.writeInt(playbackPosition);
		dest.writeInt(downloadLimit);
		dest.writeFloat(playbackRate);
		dest.writeInt(priority);
		dest.writeInt(groupId);
		dest.writeInt(layoutType);
	}
	
	@Override
    public String toString(){
        return "Feed{"+
        		"id="+feedId+
        		", url='"+url+'\''+
        		'}';
    }
	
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

	public boolean isAutoDelete() {
		return autoDelete;
	}

	public void setAutoDelete(boolean autoDelete) {
		this.autoDelete = autoDelete;
	}

	public boolean isWifiOnly() {
		return wifiOnly;
	}

	public void setWifiOnly(boolean wifiOnly) {
		this.wifiOnly = wifiOnly;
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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}
	
	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public int getItemCount() {
		return itemCount;
	}

	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getDownloadPolicy() {
		return downloadPolicy;
	}

	public void setDownloadPolicy(int downloadPolicy) {
		this.downloadPolicy = downloadPolicy;
	}

	public int getPlaybackPosition() {
		return playbackPosition;
	}

	public void setPlaybackPosition(int playbackPosition) {
		this.playbackPosition = playbackPosition;
	}

	public int getDownloadLimit() {
		return downloadLimit;
	}

	public void setDownloadLimit(int downloadLimit) {
		this.downloadLimit = downloadLimit;
	}

	public float getPlaybackRate() {
		return playbackRate;
	}

	public void setPlaybackRate(float playbackRate) {
		this.playbackRate = playbackRate;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public boolean isNotify() {
		return notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public int getLayoutType() {
		return layoutType;
	}

	public void setLayoutType(int layoutType) {
		this.layoutType = layoutType;
	}

	public boolean isShowArtwork() {
		return showArtwork;
	}

	public void setShowArtwork(boolean showArtwork) {
		this.showArtwork = showArtwork;
	}
}
