/*
 * Stores podcast feeds, their episodes and playlist links through the app's content provider, and
 * builds the storage paths for feed files and images. saveFeed looks a feed up by URL and either
 * inserts it or refreshes its row. When the feed is new, or its row was marked deleted, saveFeed
 * passes the items to saveFeedItems as one batch and then writes the counts and the newest guid
 * back to the feed row. Playlist links are replaced by a batch that deletes the old links and then
 * inserts the new ones. The storage location and folder name are read from preferences once and
 * cached in fields, and most folder paths are built from them plus the AppUtils.computeMd5 value
 * of the feed URL. Image downloads go through FeedImageStore and record either success or a
 * failure on the matching row.
 */
package com.galredor.podcast.feed;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v7.ImageDownloadException;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.util.Xml;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastLogger;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

public class FeedManager {
	private static final String TAG = "Manager";

	private Context context;

	/**
	 * Cached on first use by getStorageLocation; null means not yet loaded.
	 */
	private String storageLocation;
	/**
	 * Cached on first use by getStorageFolderName, so later changes to the preference are not seen
	 * by this instance.
	 */
	private String storageFolderName;
	private PodcastLogger logger;
	private ContentResolver resolver;
	
	private FeedImageStore imageDownloader;

	public FeedManager(Context context) {
		this.context = context;
		this.logger = new PodcastLogger(context);
		this.imageDownloader = new FeedImageStore(context);
	}
	
	/**
	 * When the field is null, the context's resolver is fetched again on every call.
	 */
	private ContentResolver getResolver() {
		if (resolver != null)
			return resolver;
		else
			return context.getContentResolver();
	}

	/**
	 * Resolves the root path once. It uses the storage_location preference if set; otherwise it
	 * takes the path of the first storage volume and saves it back, so later runs pick the same
	 * volume.
	 */
	private String getStorageLocation() {
		if (storageLocation == null) {
			storageLocation = PodcastApplication.getPreferences(context).getString("storage_location", null);
			if (storageLocation == null) {
				storageLocation = StorageUtils.getStorageVolumes(context)[0].path;

				// By this point the field is already set, so the nested getStorageLocation() call
				// returns it directly and cannot recurse.
				PodcastApplication.getPreferences(context).edit().putString("storage_location",
						getStorageLocation()).apply();
			}
		}

		return storageLocation;
	}

	/**
	 * Without the preference, the default app data folder under Android/data is used.
	 */
	private String getStorageFolderName() {
		if (storageFolderName == null) {
			storageFolderName = PodcastApplication.getPreferences(context).getString("storage_folder_name",
					"/Android/data/com.galredor.podcast/");
		}
		return storageFolderName;
	}

	/**
	 * The item is linked to the new playlist and stays in the playlists it already belonged to.
	 */
	public int createPlaylist(String title, int feedItemId) throws OperationApplicationException, RemoteException {
		// The playlist row is inserted first because the link row needs its generated id; add_time
		// is the current time in milliseconds.
		Time currentTime = new Time();
		currentTime.setToNow();
		ContentValues values = new ContentValues();
		values.put("pre_defined", 2);
		values.put("add_time", currentTime.toMillis(true));
		values.put("name", title);
		int playlistId = insertPlaylist(values);
		ContentValues link = new ContentValues();
		link.put("playlist_id", playlistId);
		link.put("feeditem_id", feedItemId);
		getResolver().insert(PodcastProvider.playlistFeedItemUri, link);
		// All three notifications go out after both inserts, so observers of the playlist,
		// item-playlist and summary views reload consistent data.
		getResolver().notifyChange(PodcastProvider.playlistViewUri, null);
		getResolver().notifyChange(PodcastProvider.feedItemPlaylistsViewUri, null);
		getResolver().notifyChange(PodcastProvider.playlistSummaryUri, null);
		return playlistId;
	}

	public int insertPlaylist(ContentValues values) {
		// The new row id is parsed from the last path segment of the URI the provider returns, so
		// the provider must return a URI ending in the numeric id.
		Uri uri = getResolver().insert(PodcastProvider.playlistUri, values);
		return Integer.parseInt(uri.getLastPathSegment());
	}

	public void setPlaylistFeeds(int playlistId, ArrayList<Integer> feedIds) throws OperationApplicationException,
			RemoteException {
		// Replaces the playlist's feed set. The delete of every existing link is queued first, so
		// after the batch the playlist holds exactly feedIds. Example: playlist 7 holds feeds
		// {1,2}; feedIds [2,3] leaves it holding {2,3}. An empty list just clears the playlist's
		// feeds.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		String[] args = new String[] { playlistId + "" };
		ContentProviderOperation deleteLastOp = ContentProviderOperation
				.newDelete(PodcastProvider.playlistFeedUri)
				.withSelection("playlist_id = ?", args).build();

		ops.add(deleteLastOp);

		for (int feedId : feedIds) {
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(PodcastProvider.playlistFeedUri);

			ContentValues values = new ContentValues();
			values.put("playlist_id", playlistId);
			values.put("feed_id", feedId);

			builder.withValues(values);
			ContentProviderOperation op = builder.build();
			ops.add(op);

		}
		// The authority string must match the provider's registered authority for the batch to
		// reach it; no notifyChange calls follow this batch.
		getResolver().applyBatch("com.galredor.podcast.provider", ops);
	}

	public void setFeedItemPlaylists(int feedItemId, Integer[] playlistIds) throws OperationApplicationException,
			RemoteException {
		// Uses the same delete-then-insert replacement, keyed on the item: afterwards the item
		// belongs to exactly the given playlists, whereas createPlaylist only adds a link. An
		// empty array removes the item from every playlist.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

		String[] args = new String[] { feedItemId + "" };
		ContentProviderOperation deleteLastOp = ContentProviderOperation
				.newDelete(PodcastProvider.playlistFeedItemUri)
				.withSelection("feeditem_id = ?", args).build();

		ops.add(deleteLastOp);

		for (int playlistId : playlistIds) {
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(PodcastProvider.playlistFeedItemUri);

			ContentValues values = new ContentValues();
			values.put("playlist_id", playlistId);
			values.put("feeditem_id", feedItemId);

			builder.withValues(values);
			ContentProviderOperation op = builder.build();
			ops.add(op);

		}
		getResolver().applyBatch("com.galredor.podcast.provider", ops);
		getResolver().notifyChange(PodcastProvider.playlistViewUri, null);
		getResolver().notifyChange(PodcastProvider.feedItemPlaylistsViewUri, null);
		getResolver().notifyChange(PodcastProvider.playlistSummaryUri, null);
	}

	/**
	 * Only the first matching row is read.
	 */
	private Feed getFeedByUrl(String url) {
		// Returns null when no row has this URL or the query gives no cursor. Deleted rows are
		// still returned, which lets saveFeed revive them.
		Feed feed = null;
		Cursor c = getResolver().query(PodcastProvider.feedUri,
				new String[] { "_id", "last_update", "add_time", "image_url", "deleted" },
				"url = ? ", new String[] { url }, null);
		try {
			if (c != null && c.moveToNext()) {
				feed = new Feed();
				feed.setFeedId(c.getInt(0));
				feed.setLastUpdateTime(c.getLong(1));
				feed.setAddTime(c.getLong(2));
				feed.setImageUrl(c.getString(3));
				// deleted is stored as an integer, and only 1 reads as true.
				feed.setDeleted(c.getInt(4) == 1);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return feed;
	}

	public Feed getFeedById(int feedId) {
		Feed feed = null;
		// Columns are found by name, so a column missing from feedColumns throws
		// IllegalArgumentException. Returns null when no row has the id.
		Cursor c = getResolver().query(PodcastProvider.feedUri, PodcastProvider.feedColumns,
				"_id = ? ", new String[] { feedId + "" }, null);
		try {
			if (c != null && c.moveToNext()) {
				String title = c.getString(c
						.getColumnIndexOrThrow("title"));
				long lastUpdateTime = c.getLong(c
						.getColumnIndexOrThrow("last_update"));
				// getRelativeTimeSpanString reads last_update as milliseconds since the epoch.
				CharSequence lastUpdate = DateUtils.getRelativeTimeSpanString(context, lastUpdateTime, false);
				String lastUpdateText = String.format(context.getString(R.string.feed_list_last_update), lastUpdate);

				int unreadNum = c.getInt(c.getColumnIndexOrThrow("unread_num"));
				int waitingDownloadNum = c.getInt(c.getColumnIndexOrThrow("waiting_download_num"));
				// Boolean columns are stored as integers; only 1 counts as true.
				boolean autoDownload = c.getInt(c.getColumnIndexOrThrow("auto_download")) == 1;
				String url = c.getString(c.getColumnIndexOrThrow("url"));

				int skipTime = c.getInt(c.getColumnIndexOrThrow("skip_time"));
				int forwardTime = c.getInt(c
						.getColumnIndexOrThrow("forward_time"));
				int rewindTime = c.getInt(c.getColumnIndexOrThrow("rewind_time"));

				float playbackRate = c.getFloat(c
						.getColumnIndexOrThrow("play_speed"));
				boolean imageDownloaded = c.getInt(c.getColumnIndexOrThrow("image_downloaded")) == 1;
				int imageColor = c.getInt(c.getColumnIndexOrThrow("image_color"));
				int imageTextColor = c.getInt(c.getColumnIndexOrThrow("image_text_color"));
				boolean isLocal = c.getInt(c.getColumnIndexOrThrow("is_local")) == 1;
				int lastFeedItemId = c.getInt(c
						.getColumnIndexOrThrow("last_feeditem_id"));

				// add_time, image_url and deleted are not set here, unlike in getFeedByUrl.
				feed = new Feed();
				feed.setFeedId(feedId);

				feed.setTitle(title);
				feed.setUrl(url);
				feed.setLastUpdateTime(lastUpdateTime);
				feed.setUnreadCount(unreadNum);
				feed.setWaitingDownloadCount(waitingDownloadNum);

				feed.setAutoDownload(autoDownload);

				feed.setSkipTime(skipTime);
				feed.setForwardTime(forwardTime);
				feed.setRewindTime(rewindTime);
				feed.setPlaybackRate(playbackRate);

				feed.setImageDownloaded(imageDownloaded);
				feed.setImageColor(imageColor);
				feed.setImageTextColor(imageTextColor);
				feed.setLocal(isLocal);

				feed.setLastFeedItemId(lastFeedItemId);

			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return feed;
	}

	public boolean getAutoDownload() {
		// Defaults to true when the user has never set download_auto_new_feed.
		boolean result = PodcastApplication.getPreferences(context).getBoolean("download_auto_new_feed",
				true);

		Log.i(TAG, "getAutoDownload:" + result);
		return result;
	}

	public void saveFeed(Feed feed, Iterator<FeedItem> iteratorItem) {
		// A new URL inserts the feed and all its items. A known URL updates title, subtitle and
		// link, and stores items again only if the row was marked deleted. For an existing live
		// feed the iterator is never consumed.
		Feed exist = getFeedByUrl(feed.getUrl());
		if (exist == null) {
			insertFeed(feed);
			applyFeedItems(feed, iteratorItem);
		} else {
			// Copying the stored id makes applyFeedItems and the update below target the existing
			// row.
			feed.setFeedId(exist.getFeedId());
			ContentValues feedValues = new ContentValues();
			Log.i(TAG, "feed exists, is deleted?" + exist.isDeleted());
			feedValues.put("subtitle", feed.getTitle());
			feedValues.put("title", feed.getTitle());
			feedValues.put("link", feed.getLink());
			// Image columns change only when a non-null image URL differs from the stored one;
			// image_fail is reset to 0 for the new URL.
			if (feed.getImageUrl() != null && !feed.getImageUrl().equals(exist.getImageUrl())) {
				feedValues.put("image_url", feed.getImageUrl());
				feedValues.put("image_updated", true);
				feedValues.put("image_fail", 0);
				feedValues.put("dirty", 1);
			}

			if (exist.isDeleted()) {
				feedValues.put("deleted", false);
				feedValues.put("dirty", 1);
			}
			getResolver().update(ContentUris.withAppendedId(PodcastProvider.feedIdUri, exist.getFeedId()),
					feedValues, null, null);

			// exist still holds the values read before the update, so a feed that was just revived
			// is detected here and gets its items reinserted.
			if (exist.isDeleted()) {
				applyFeedItems(feed, iteratorItem);
			}
		}
	}

	/**
	 * A batch failure is rethrown, so the caller reports it, and the feed row keeps its old
	 * counters.
	 */
	private void applyFeedItems(Feed feed, Iterator<FeedItem> feedItemIterators) {
		// Items are saved first and their tallies are copied onto the feed; only then is the row
		// updated, so the stored counts match what was just inserted.
		FeedItemsResult result;
		try {
			result = saveFeedItems(feedItemIterators, feed.getFeedId());
			feed.setLastGuid(result.lastGuid);
			feed.setNewestFirst(result.newestFirst);
			feed.setUnreadCount(result.unreadCount);
			feed.setTotalCount(result.itemCount);
			feed.setWaitingDownloadCount(result.waitingDownloadCount);
			updateFeedExtraInfo(feed);
		} catch (RemoteException e) {
			e.printStackTrace();
			// Checked provider exceptions are wrapped unchecked, so saveFeed needs no throws
			// clause.
			throw new RuntimeException(e);
		} catch (OperationApplicationException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * The generated id is written back into the feed, which saveFeed needs before it calls
	 * applyFeedItems.
	 */
	private long insertFeed(Feed feed) {
		ContentValues values = new ContentValues();
		values.put("add_time", feed.getAddTime());
		values.put("title", feed.getTitle());
		values.put("url", feed.getUrl());
		values.put("link", feed.getLink());
		values.put("image_url", feed.getImageUrl());
		values.put("last_update", feed.getLastUpdateTime());
		values.put("dirty", feed.isDirty());
		values.put("sync_1", feed.getSummary());
		values.put("deleted", feed.isDeleted());
		values.put("auto_download", feed.isAutoDownload());

		values.put("skip_time", feed.getSkipTime());
		values.put("forward_time", feed.getForwardTime());
		values.put("rewind_time", feed.getRewindTime());
		values.put("play_speed", feed.getPlaybackRate());
		values.put("is_local", feed.isLocal());

		if (feed.isAutoDownload()) {
			// With auto download on, the start time is add_time plus 5000; otherwise this method
			// does not set the column.
			values.put("auto_download_start_time", feed.getAddTime() + 5000L);
		}

		Uri uri = getResolver().insert(PodcastProvider.feedUri, values);

		int feedId = Integer.parseInt(uri.getLastPathSegment());

		feed.setFeedId(feedId);
		return feedId;
	}

	private void updateFeedExtraInfo(Feed feed) {
		Log.i(TAG, "update extra info");
		Log.i(TAG, " getLastGuid:" + feed.getLastGuid());
		Log.i(TAG, " getTotalNum:" + feed.getTotalCount());
		Log.i(TAG, " getUnreadNum:" + feed.getUnreadCount());
		Log.i(TAG, " getWaitingDownloadNum:" + feed.getWaitingDownloadCount());

		ContentValues feedValues = new ContentValues();
		// item_desc stores the newestFirst flag. The counters replace the stored values rather
		// than adding to them.
		feedValues.put("last_guid", feed.getLastGuid());
		feedValues.put("item_desc", feed.isNewestFirst());
		feedValues.put("total_num", feed.getTotalCount());
		feedValues.put("unread_num", feed.getUnreadCount());
		feedValues.put("waiting_download_num", feed.getWaitingDownloadCount());
		getResolver().update(ContentUris.withAppendedId(PodcastProvider.feedIdUri, feed.getFeedId()),
				feedValues, null, null);
	}

	public FeedItemsResult saveFeedItems(Iterator<FeedItem> iteratorItem, int feedId) throws OperationApplicationException,
			RemoteException {
		// Consumes the iterator once, queuing one insert per item and tallying counts along the
		// way. Nothing is written until the single applyBatch at the end, so when the batch fails
		// the exception reaches the caller and no result is returned.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int feedItemCount = 0;
		String firstGuid = null;
		String lastGuid = null;
		long firstPubDate = 0;
		long lastPubDate = 0;
		FeedItemsResult result = new FeedItemsResult();
		while (iteratorItem.hasNext()) {
			feedItemCount++;
			FeedItem feedItem = iteratorItem.next();

			// The first item's guid and date are captured once; the last ones are overwritten on
			// every pass, so after the loop they hold the final item.
			if (firstGuid == null) {
				firstGuid = feedItem.getGuid();
				firstPubDate = feedItem.getPubDate();
			}

			lastGuid = feedItem.getGuid();
			lastPubDate = feedItem.getPubDate();

			// The time is read per item, so add_time can differ slightly within one batch.
			Time currentTime = new Time();
			currentTime.setToNow();

			ContentValues values = new ContentValues();
			values.put("feed_id", feedId);
			values.put("guid", feedItem.getGuid());
			values.put("title", feedItem.getTitle());
			values.put("subtitle", feedItem.getSubtitle());
			values.put("desc", feedItem.getDescription());
			values.put("link", feedItem.getLink());
			values.put("url", feedItem.getUrl());
			// The media type is stored as its enum ordinal, so reordering that enum changes the
			// meaning of rows already stored.
			values.put("type", feedItem.getMediaType().ordinal());
			values.put("length", feedItem.getFileSize());
			values.put("duration", feedItem.getDuration());
			values.put("pub_date", feedItem.getPubDate());
			values.put("image_downloaded", feedItem.isImageDownloaded());
			values.put("image", feedItem.getThumbnailUrl());
			values.put("downloaded", feedItem.isDownloaded());
			values.put("file_name", feedItem.getFilePath());
			// New items start unplayed at position 0.
			values.put("play_status", 0);
			values.put("last_position", 0);

			values.put("add_time", currentTime.toMillis(true));
			values.put("dirty", 1);

			ContentProviderOperation op = ContentProviderOperation.newInsert(PodcastProvider.feedItemUri)
					.withValues(values).build();
			ops.add(op);
			
			// A downloaded item counts as unread unless it is played; an item not downloaded
			// counts as waiting for download.
			if (feedItem.isDownloaded()) {
				if (!feedItem.isPlayed()) {
					result.unreadCount++;
				}
			} else {
				result.waitingDownloadCount++;
			}

			// TextUtils.isEmpty skips both null and empty thumbnail URLs.
			if (!TextUtils.isEmpty(feedItem.getThumbnailUrl())) {
				result.imageCount++;
			}

			result.titles.addTitle(feedItem.getTitle(), feedItem.getUrl());
		}

		// the guid of the newest item is kept, whichever end of the list it is on
		if (firstPubDate < lastPubDate) {
			// Example: a first item dated 100 and a last item dated 200 means ascending order, so
			// newestFirst is false and the last guid is kept. Equal dates, a single item, or an
			// empty iterator (both dates 0, guid null) take the else branch.
			result.newestFirst = false;
			result.lastGuid = lastGuid;
		} else {
			result.newestFirst = true;
			result.lastGuid = firstGuid;
		}

		getResolver().applyBatch("com.galredor.podcast.provider", ops);
		
		// itemCount is only set once the batch has succeeded.
		result.itemCount = feedItemCount;
		Log.i(TAG, "saveFeedItems feedItemCount:" + feedItemCount);
		
		return result;
	}

	public boolean downloadFeedItemImage(int feedItemId, String url, File path) {
		Log.i(TAG, "downloadFeedItemImage imageUrl:" + url);
		boolean result = false;
		// Skips everything and returns false when the configured storage folder is not mounted.
		// Otherwise a successful download marks the item row and returns true, while a false
		// result or an ImageDownloadException each add one failure record for the item.
		if (AppUtils.isStorageMounted(getStorageFolder())) {
			PodcastLogger logger = new PodcastLogger(context);
			try {
				result = imageDownloader.downloadImage(url, path);
				if (result) {
					markFeedItemImageDownloaded(feedItemId);
					Log.i(TAG, "save image completed");
					return true;
				}
			} catch (ImageDownloadException e) {
				logger.error(TAG, "Feed image downloaded failed feedId:" + feedItemId + " url:" + url, e);
			}
			increaseFeedItemImageFail(feedItemId);
		}
		return result;
	}

	public boolean downloadFeedImage(int feedId, String url, String feedUrl) {
		boolean result = false;
		// Follows the same flow as downloadFeedItemImage. The target is the images folder under
		// the feed's folder at the configured location, and outcomes are recorded on the feed row.
		if (AppUtils.isStorageMounted(getStorageFolder())) {
			PodcastLogger logger = new PodcastLogger(context);
			try {
				File feedFolder = getDefaultFeedFolder(feedUrl);
				result = imageDownloader.downloadImage(url, feedFolder);
				if (result) {
					markFeedImageDownloaded(feedId);
					Log.i(TAG, "save image completed");
					return true;
				}
			} catch (ImageDownloadException e) {
				logger.error(TAG, "Feed image downloaded failed feedId:" + feedId + " url:" + url
						+ " mFeedUrl:" + feedUrl, e);
			}
			increaseFeedImageFail(feedId);
		}
		return result;
	}

	public void markFeedImageDownloaded(long feedId) {
		// Resets image_updated and image_fail, which saveFeed sets when the image URL changes, and
		// sets both colour columns to 0.
		ContentValues values = new ContentValues();
		values.put("image_downloaded", true);
		values.put("image_updated", false);
		values.put("image_fail", 0);
		values.put("image_color", 0);
		values.put("image_text_color", 0);
		getResolver()
				.update(ContentUris.withAppendedId(PodcastProvider.feedIdUri, feedId), values, null, null);
	}

	public void markFeedItemImageDownloaded(long feedItemId) {
		// Goes through the silent feed-item URI, the same one removeOldFeedItems uses for per-row
		// updates.
		ContentValues values = new ContentValues();
		values.put("image_downloaded", true);
		values.put("image_fail", 0);
		getResolver().update(ContentUris.withAppendedId(PodcastProvider.feedItemSilentUri, feedItemId), values,
				null, null);
	}

	private void increaseFeedImageFail(int feedId) {
		if (context == null) {
			Log.w(TAG, "increaseImageFail context is null");
		}

		// The update carries no values; the provider's handling is selected by the per-id
		// image-fail URI alone.
		ContentValues values = new ContentValues();
		getResolver().update(ContentUris.withAppendedId(PodcastProvider.feedImageFailUri, feedId), values, null,
				null);
	}

	private void increaseFeedItemImageFail(int feedItemId) {
		if (context == null) {
			Log.w(TAG, "increaseImageFail context is null");
		} else {
			ContentValues values = new ContentValues();
			getResolver().update(ContentUris.withAppendedId(PodcastProvider.feedItemImageFailUri, feedItemId),
					values, null, null);
		}
	}

	public File getStorageFolder() {
		// The configured root, made of the storage location joined with the folder name.
		return getFolderIn(getStorageLocation());
	}

	public File getFolderIn(String location) {
		return new File(location, getStorageFolderName());
	}

	public File getFolderForName(String feedUrl) {
		return getFeedFolder(getStorageLocation(), feedUrl);
	}

	public File getDefaultFolderIn(String location){
		// Always uses the default folder name and ignores the storage_folder_name preference,
		// unlike getFolderIn.
		return new File(location, "/Android/data/com.galredor.podcast/");
	}
	
	public File getFeedFolder(String location, String feedUrl) {
		// Example: location /storage/x with the default folder name gives
		// /storage/x/Android/data/com.galredor.podcast/ followed by the computeMd5 value of
		// feedUrl.
		return new File(getFolderIn(location), AppUtils.computeMd5(feedUrl));
	}

	public File getFeedFolderOnRoot(String feedUrl) {
		// Depends on neither preference: it uses the first storage volume and the default folder
		// name.
		File location = new File(StorageUtils.getStorageVolumes(context)[0].path, "/Android/data/com.galredor.podcast/");
		return new File(location, AppUtils.computeMd5(feedUrl));
	}
	
	public File getExternalFeedFolder(String location, String feedUrl) {
		return new File(getDefaultFolderIn(location), AppUtils.computeMd5(feedUrl));
	}
	
	public File getDefaultFeedFolder(String feedUrl) {
		// Returns the images subfolder of the feed folder at the configured location;
		// downloadFeedImage saves there.
		return getFeedImageFolder(getStorageLocation(), feedUrl);
	}

	public File getDefaultFeedItemFolder(String feedUrl, String feedItemUrl) {
		// The item folder sits inside that images folder and is named by the computeMd5 value of
		// the item URL.
		return new File(getDefaultFeedFolder(feedUrl), AppUtils.computeMd5(feedItemUrl));
	}

	public File getFeedImageFolder(String location, String feedUrl) {
		return new File(getFeedFolder(location, feedUrl), "/images/");
	}

	public File getExternalImageFolder(String location, String feedUrl) {
		return new File(getExternalFeedFolder(location, feedUrl), "/images/");
	}

	public boolean isCustomStorageFolder() {
		// True only when a stored folder name differs from the default; an absent preference
		// counts as default.
		return !"/Android/data/com.galredor.podcast/".equals(PodcastApplication.getPreferences(context).getString(
				"storage_folder_name", "/Android/data/com.galredor.podcast/"));
	}

	/**
	 * Deletes the files of downloaded items matching the caller's filter and clears each row's
	 * downloaded flag and file name. A null where becomes match-all, and downloaded = 1 is always
	 * appended, so cleared rows are not processed again. Example: null gives " 1=1  and downloaded
	 * = 1 ".
	 */
	public void removeOldFeedItems(String where, String[] whereArgs, String orderBy) {
		where = where == null ? " 1=1 " : where;
		where += " and downloaded = 1 ";
		Cursor c = null;
		try {
			c = getResolver().query(PodcastProvider.feedItemUri, new String[] { "_id", "file_name" },
					where, whereArgs, orderBy);
			if (c == null) {
				Log.i(TAG, "removeOldFeedItem c is null");
				return;
			}
			Log.i(TAG, "removeOldFeedItem c count:" + c.getCount());
			while (c.moveToNext()) {
				int id = c.getInt(0);
				String path = c.getString(c.getColumnIndexOrThrow("file_name"));
				if (path != null) {
					File file = new File(path);
					AppUtils.deleteRecursive(file);
				}
				Log.i(TAG, "feedItem:" + id + " path:" + path + " deleted");

				ContentValues values = new ContentValues();
				values.put("downloaded", 0);
				values.putNull("file_name");
				getResolver().update(ContentUris.withAppendedId(PodcastProvider.feedItemSilentUri, id), values, null, null);
			}
			// The refresh-count update runs once after the loop, and only when some row matched.
			if (c.getCount() > 0) {
				getResolver().update(PodcastProvider.feedRefreshCountUri, new ContentValues(), null, null);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Selects the URLs of non-deleted feeds whose image is downloaded; the caller must close the
	 * cursor.
	 */
	public Cursor getFeedUrlsWithImage() {
		String[] projection = new String[] { "url" };
		String[] selectionArgs = new String[] { "1", "0" };
		return getResolver().query(PodcastProvider.feedUri, projection,
				"image_downloaded = ? and deleted = ?", selectionArgs, null);
	}

	public Cursor getFeedItemByPath(String path) {
		Log.i(TAG, "getFeedItemByPath:" + path);
		String[] projection = new String[] { "_id", "feed_url", "file_name",
				"title" };
		// The trailing % makes LIKE match every file_name that starts with path; any % or _ inside
		// path also acts as a wildcard.
		String[] selectionArgs = new String[] { "1", "0", path + "%" };
		return getResolver().query(PodcastProvider.feedItemUri, projection,
				"downloaded = ? and deleted = ? and file_name like ? ", selectionArgs, null);
	}

	public Cursor getRemoteFeeds() {
		// Selects feeds that are neither local nor deleted; the caller must close the cursor.
		String[] selectionArgs = new String[] { "0", "0" };
		return getResolver().query(PodcastProvider.feedUri, PodcastProvider.feedColumns,
				"is_local = ? and deleted = ? ",
				selectionArgs, null);
	}

	/**
	 * Writes one rss outline per cursor row, starting after the cursor's current position, and
	 * leaves the cursor open; htmlUrl and page both come from the link column.
	 */
	public String buildOpml(Cursor c, Date creation, String title) throws IOException {
		StringWriter writer = new StringWriter();
		XmlSerializer xml = Xml.newSerializer();
		xml.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
		xml.setOutput(writer);
		xml.startDocument("UTF-8", true);
		xml.startTag("", "opml");
		xml.startTag("", "head");
		xml.startTag("", "title");
		xml.text(title);
		xml.endTag("", "title");
		xml.startTag("", "dateCreated");
		// dateCreated uses Date.toString formatting.
		xml.text(creation.toString());
		xml.endTag("", "dateCreated");
		xml.endTag("", "head");
		xml.startTag("", "body");
		while (c.moveToNext()) {
			xml.startTag("", "outline");
			xml.attribute("", "type", "rss");
			xml.attribute("", "text",
					c.getString(c.getColumnIndexOrThrow("title")));
			xml.attribute("", "xmlUrl",
					c.getString(c.getColumnIndexOrThrow("url")));
			xml.attribute("", "htmlUrl",
					c.getString(c.getColumnIndexOrThrow("link")));
			xml.attribute("", "imageHref",
					c.getString(c.getColumnIndexOrThrow("image_url")));
			xml.attribute("", "page",
					c.getString(c.getColumnIndexOrThrow("link")));
			xml.endTag("", "outline");
		}
		xml.endTag("", "body");
		xml.endTag("", "opml");
		xml.endDocument();
		return writer.toString();
	}

}
