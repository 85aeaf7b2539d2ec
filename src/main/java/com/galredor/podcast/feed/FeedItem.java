package com.galredor.podcast.feed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode or local media file; only four fields survive parceling.
 */
public class FeedItem implements Parcelable {

	public static final Creator CREATOR = new FeedItemCreator();

	private int itemId;
	private int listIndex;
	private String guid;
	private long pubDate;
	private long duration;
	private String url;
	private String title;
	private String description;
	private String author;
	private String subtitle;
	private String link;

	private int retryCount = 0;
	/**
	 * Items start out waiting to download.
	 */
	private DownloadState downloadStatus = DownloadState.WAITING;

	private boolean played = false;
	private long playbackPosition;
	private boolean downloaded;
	private boolean starred;
	private String summary;
	/**
	 * Items count as audio unless told otherwise.
	 */
	private MediaType mediaType = MediaType.AUDIO;
	private long fileSize;
	private String mimeType;
	private String thumbnailUrl;
	private int priority;
	/**
	 * Set by the local import once a video thumbnail is saved.
	 */
	private boolean selected;//used in local media import

	private Object extraData;
	private String filePath;

	public FeedItem() {

	}

	/**
	 * Reads the same four fields, in the same order, that writeToParcel writes.
	 */
	public FeedItem(Parcel in) {
		itemId = in.readInt();
		listIndex = in.readInt();
		downloaded = (in.readInt() == 1);
		starred = (in.readInt() == 1);
	}

	/**
	 * The order here must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(itemId);
		dest.writeInt(listIndex);
		dest.writeInt(downloaded ? 1 : 0);
		dest.writeInt(starred ? 1 : 0);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getListIndex() {
		return listIndex;
	}

	public void setListIndex(int listIndex) {
		this.listIndex = listIndex;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public long getPubDate() {
		return pubDate;
	}

	public void setPubDate(long pubDate) {
		this.pubDate = pubDate;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public boolean isPlayed() {
		return played;
	}

	public void setPlayed(boolean played) {
		this.played = played;
	}

	public long getPlaybackPosition() {
		return playbackPosition;
	}

	public void setPlaybackPosition(long playbackPosition) {
		this.playbackPosition = playbackPosition;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isStarred() {
		return starred;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	public void setMediaType(MediaType mediaType) {
		this.mediaType = mediaType;
	}

	public Object getExtraData() {
		return extraData;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	/**
	 * Any mime type starting with "video" gives VIDEO; null or anything else gives AUDIO, e.g.
	 * "audio/mpeg" or "application/ogg".
	 */
	public static MediaType parseMediaType(String mimetype) {
		MediaType mediaType;
		if (mimetype != null && mimetype.startsWith("video")) {
			mediaType = MediaType.VIDEO;
		} else {
			mediaType = MediaType.AUDIO;
		}
		return mediaType;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}


	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
