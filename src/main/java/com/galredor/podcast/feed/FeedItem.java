/*
 * Holds one episode, read from an RSS item element by FeedParser or built from a local media file,
 * together with its download, playback and display state. Its parcel carries only the item id,
 * feed id and the played and starred flags, so other fields take their declared defaults on the
 * receiving side. parseMediaType maps a MIME type to audio or video for both sources.
 */
package com.galredor.podcast.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedItem implements Parcelable {

	/**
	 * Android's Parcelable contract requires this public static field to rebuild instances from a
	 * Parcel.
	 */
	public static final Creator CREATOR = new FeedItemCreator();

	private int itemId;
	private int feedId;
	private String guid;
	private long pubDate;
	private long duration;
	private String url;
	private String title;
	private String description;
	private String feedTitle;
	private String subtitle;
	private String link;

	/**
	 * Playback position starts at 0 and the download state at WAITING until changed.
	 */
	private int lastPosition = 0;
	private DownloadState downloadStatus = DownloadState.WAITING;

	/**
	 * False by default; local imports set it true when the item is created.
	 */
	private boolean downloaded = false;
	private long downloadId;
	private boolean played;
	private boolean starred;
	private String feedUrl;
	/**
	 * AUDIO unless parseMediaType finds a video MIME type.
	 */
	private MediaType mediaType = MediaType.AUDIO;
	private long fileSize;
	private String mimeType;
	private String thumbnailUrl;
	private int position;
	/**
	 * True only after a thumbnail for the item was saved during a folder import.
	 */
	private boolean imageDownloaded;//used in local media import

	private Object extraData;
	private String filePath;

	public FeedItem() {

	}

	/**
	 * Reads the four values in the order writeToParcel writes them; played and starred are true
	 * only when read as 1.
	 */
	public FeedItem(Parcel in) {
		itemId = in.readInt();
		feedId = in.readInt();
		played = (in.readInt() == 1);
		starred = (in.readInt() == 1);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(itemId);
		dest.writeInt(feedId);
		dest.writeInt(played ? 1 : 0);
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

	public int getFeedId() {
		return feedId;
	}

	public void setFeedId(int feedId) {
		this.feedId = feedId;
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

	public int getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(int lastPosition) {
		this.lastPosition = lastPosition;
	}

	public String getFeedTitle() {
		return feedTitle;
	}

	public void setFeedTitle(String feedTitle) {
		this.feedTitle = feedTitle;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public boolean isPlayed() {
		return played;
	}

	public void setPlayed(boolean played) {
		this.played = played;
	}

	public boolean isStarred() {
		return starred;
	}

	public void setStarred(boolean starred) {
		this.starred = starred;
	}

	public String getFeedUrl() {
		return feedUrl;
	}

	public void setFeedUrl(String feedUrl) {
		this.feedUrl = feedUrl;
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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * The prefix test is case-sensitive: "video/mp4" gives VIDEO, while "audio/mpeg", "Video/mp4"
	 * and null all give AUDIO.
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

	public boolean isImageDownloaded() {
		return imageDownloaded;
	}

	public void setImageDownloaded(boolean imageDownloaded) {
		this.imageDownloaded = imageDownloaded;
	}


	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
