/*
 * Serves a SQLite database of podcast feeds, feed items, playlists, the playing queue and a log to
 * other components through content URIs. query, insert, delete and update map each Uri through the
 * static uriMatcher to an int code, then pass to a private helper that reads or writes one table
 * or view through databaseHelper. Ids and other values taken from the last path segment are added
 * to the caller's selection or bound as arguments. Most writers call notifyChange on feedUri,
 * feedItemUri or a playlist URI, so cursors registered with setNotificationUri requery. Some paths
 * delete downloaded files through AppUtils and FeedManager before changing rows, and applyBatch
 * runs a batch inside one transaction.
 */
package com.galredor.podcast;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.galredor.podcast.feed.FeedManager;

import java.io.File;
import java.util.ArrayList;

public class PodcastProvider extends ContentProvider {
	private static String logTag = "PodcastProvider";
	/**
	 * Root of the authority; no pattern is registered for it, so passing it to query, insert,
	 * update or delete reaches the default branch and throws IllegalArgumentException.
	 */
	public static final Uri baseUri = Uri.parse("content://com.galredor.podcast.provider");
	public static final Uri feedUri = Uri.parse("content://com.galredor.podcast.provider/feed");
	/**
	 * Constants ending in # or * mirror the wildcard patterns registered in the static block
	 * below; a real request carries a number (for #) or any single segment (for *) in that
	 * position.
	 */
	public static final Uri feedIdUri = Uri.parse("content://com.galredor.podcast.provider/feed/#");
	/**
	 * The silent form works like feedIdUri for update and delete but skips the notifyChange on
	 * feedUri, so open feed cursors are not requeried.
	 */
	public static final Uri feedSilentUri = Uri.parse("content://com.galredor.podcast.provider/feed/silent/#");
	public static final Uri feedUrlUri = Uri.parse("content://com.galredor.podcast.provider/feedurl/*");
	public static final Uri feedItemUri = Uri.parse("content://com.galredor.podcast.provider/feeditem");
	public static final Uri feedItemIdUri = Uri.parse("content://com.galredor.podcast.provider/feeditem/#");
	/**
	 * Only update handles this code; it writes the row like feedItemIdUri but sends none of the
	 * notifications that updateFeedItems sends otherwise.
	 */
	public static final Uri feedItemSilentUri = Uri.parse("content://com.galredor.podcast.provider/feeditem/silent/#");

	/**
	 * The queued, undownloaded, downloading and finished URIs are read-only filters over
	 * view_feed_item; query adds a fixed condition to the caller's selection for each.
	 */
	public static final Uri feedItemQueuedUri = Uri.parse("content://com.galredor.podcast.provider/feeditem/queued");
	public static final Uri feedItemUndownloadedUri = Uri.parse("content://com.galredor.podcast.provider/feeditem/undownloaded");
	public static final Uri feedItemDownloadingUri = Uri.parse("content://com.galredor.podcast.provider/feeditem/downloading");
	public static final Uri feedItemFinishedUri = Uri.parse("content://com.galredor.podcast.provider/feeditem/finished");
	/**
	 * Selects or updates feed items by download_id rather than _id; the number in the last segment
	 * is compared with that column.
	 */
	public static final Uri feedItemDownloadIdUri = Uri.parse("content://com.galredor.podcast.provider/feeditem/downloadId/#");

	public static final Uri playingPlaylistUri = Uri.parse("content://com.galredor.podcast.provider/playing_playlist");

	/**
	 * Update-only: the ContentValues carry deltas (add_total_num and, optionally, add_unread_num
	 * and add_waiting_download_num) that addFeedCounts adds to the feed's counters.
	 */
	public static final Uri feedUpdateCountUri = Uri.parse("content://com.galredor.podcast.provider/feed/updatecount/#");
	/**
	 * Update-only: removes the feed's folder on disk, flags the feed row deleted and deletes its
	 * items; see markFeedDeleted.
	 */
	public static final Uri feedMarkDeletedUri = Uri.parse("content://com.galredor.podcast.provider/feed/markdeleted/#");
	/**
	 * Update-only: removes an item's downloaded files and clears its downloaded and download_id
	 * columns; see resetFeedItemDownload.
	 */
	public static final Uri feedItemMarkDeletedUri = Uri.parse("content://com.galredor.podcast.provider/feeditem/markdeleted/#");

	public static final Uri logUri = Uri.parse("content://com.galredor.podcast.provider/log");
	public static final Uri logIdUri = Uri.parse("content://com.galredor.podcast.provider/log/#");


	/**
	 * Update-only with no id: recomputes waiting_download_num and unread_num for every feed from
	 * feed_item.
	 */
	public static final Uri feedRefreshCountUri = Uri.parse("content://com.galredor.podcast.provider/feed/refreshcount");

	/**
	 * Update-only counters: image_fail or download_fail on the matching row is increased by one
	 * per call.
	 */
	public static final Uri feedImageFailUri = Uri.parse("content://com.galredor.podcast.provider/feed/imagefail/#");
	public static final Uri feedItemDownloadFailUri = Uri.parse("content://com.galredor.podcast.provider/feeditem/downloadfail/#");

	public static final Uri playlistUri = Uri.parse("content://com.galredor.podcast.provider/playlist");
	public static final Uri playlistSummaryUri = Uri.parse("content://com.galredor.podcast.provider/playlist_summary");
	/**
	 * Queries on playlist_view/<id> are filtered to that playlist_id; the bare form passes the
	 * caller's selection through unchanged.
	 */
	public static final Uri playlistViewUri = Uri.parse("content://com.galredor.podcast.provider/playlist_view");
	public static final Uri playlistFeedViewUri = Uri.parse("content://com.galredor.podcast.provider/playlist_feed_view");

	public static final Uri playlistFeedUri = Uri.parse("content://com.galredor.podcast.provider/playlist_feed");

	/**
	 * The last segment must parse as a long; query and update call Long.parseLong on it and a
	 * non-numeric value throws NumberFormatException.
	 */
	public static final Uri markPlayedPlaylistUri = Uri.parse("content://com.galredor.podcast.provider/mark_played/playlist");
	public static final Uri markPlayedFeedUri = Uri.parse("content://com.galredor.podcast.provider/mark_played/feed");

	public static final Uri feedItemImageFailUri = Uri.parse("content://com.galredor.podcast.provider/feeditem/imagefail/#");
	
	public static final Uri playlistFeedItemUri = Uri.parse("content://com.galredor.podcast.provider/playlist_feeditem");

	/**
	 * The number in the last segment is a feed item id; the query returns one row per playlist
	 * whose pre_defined is 2, with feeditem_id set only where the item belongs to it.
	 */
	public static final Uri feedItemPlaylistsViewUri = Uri.parse("content://com.galredor.podcast.provider/feeditem_playlists_view/#");

	/**
	 * Match codes returned by uriMatcher; the switch statements dispatch on them, so each value
	 * must be distinct, but their numeric order carries no meaning.
	 */
	private static final int feed = 1;
	private static final int feed_id = 2;

	private static final int feed_silent = 29;

	private static final int feeditem = 3;
	private static final int feeditem_id = 4;

	private static final int feeditem_silent = 20;

	private static final int feeditem_unread = 5;
	private static final int feeditem_undownload = 6;

	private static final int feeditem_downloading = 11;

	private static final int feeditem_queued = 7;
	private static final int feeditem_finished = 8;

	private static final int feeditem_downloadId = 13;

	private static final int playing_playlist = 10;
	private static final int feed_updatecount = 12;

	private static final int feed_markdeleted = 15;

	private static final int feeditem_markdeleted = 16;

	private static final int log = 17;

	private static final int log_id = 18;

	private static final int feed_refreshcount = 19;

	private static final int feed_url = 14;
	private static final int feed_imagefail = 21;
	private static final int feeditem_downloadfail = 22;

	private static final int playlist = 23;
	private static final int playlist_view = 24;
	private static final int playlist_summary = 25;

	private static final int playlist_view_raw = 26;
	private static final int playlist_feed_view_raw = 27;
	private static final int playlist_feed_raw = 28;

	private static final int mark_played_playlist = 30;
	private static final int mark_played_feed = 31;

	private static final int feeditem_imagefail = 32;

	private static final int playlist_feeditem = 33;

	private static final int feeditem_playlists_view = 34;

	private static final int playlist_selection = 35;

	/**
	 * match returns NO_MATCH (-1) for any path not registered below; the switch statements send
	 * that to their default branch, which throws.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Projection over the feed table; markFeedDeleted queries with it and reads only the url
	 * column.
	 */
	public static final String[] feedColumns = { "_id", "title",
			"image_downloaded", "image_url", "link", "subtitle",
			"url", "last_update", "total_num", "waiting_download_num",
			"unread_num", "auto_download", "skip_time",
			"forward_time", "rewind_time", "play_speed", "is_local",
			"image_color", "image_text_color", "last_feeditem_id" };
	/**
	 * Projection over view_feed_item; deleteFeedItems and resetFeedItemDownload query with it and
	 * read file_name, feed_url and url.
	 */
	public static final String[] feedDetailColumns = { "_id", "feed_id", "title",
			"feed_title", "feed_link", "feed_url", "duration",
			"pub_date", "length", "last_position", "url",
			"download_id", "downloaded", "file_name",
			"play_status", "starred", "feed_forward_time",
			"feed_rewind_time", "type" };

	public static final String[] feedItemColumns = { "_id", "title", "feed_title",
			"pub_date", "duration", "last_position",
			"file_name", "url", "feed_url", "feed_id",
			"play_status", "downloaded", "starred",
			"playing_playlist_id", "skip_time", "feed_forward_time",
			"feed_rewind_time", "feed_play_speed", "type",
			"image_url", "image_downloaded", "image" };
	static {
		// In these patterns # matches one numeric segment and * matches any one segment, so
		// feed/silent/# does not collide with feed/# because silent is not numeric.
		uriMatcher.addURI("com.galredor.podcast.provider", "feed", feed);
		uriMatcher.addURI("com.galredor.podcast.provider", "feed/#", feed_id);

		uriMatcher.addURI("com.galredor.podcast.provider", "feed/silent/#", feed_silent);

		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem", feeditem);
		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/#", feeditem_id);

		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/silent/#", feeditem_silent);

		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/unread", feeditem_unread);
		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/undownloaded", feeditem_undownload);
		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/downloading", feeditem_downloading);

		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/queued", feeditem_queued);
		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/finished", feeditem_finished);
		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/downloadId/#", feeditem_downloadId);

		uriMatcher.addURI("com.galredor.podcast.provider", "playing_playlist", playing_playlist);

		uriMatcher.addURI("com.galredor.podcast.provider", "feed/updatecount/#", feed_updatecount);
		// A feed URL containing slashes must be percent-encoded into one segment to match here;
		// getLastPathSegment returns it decoded and query binds it as a selection argument.
		uriMatcher.addURI("com.galredor.podcast.provider", "feedurl/*", feed_url);

		uriMatcher.addURI("com.galredor.podcast.provider", "feed/markdeleted/#", feed_markdeleted);

		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/markdeleted/#", feeditem_markdeleted);

		uriMatcher.addURI("com.galredor.podcast.provider", "log", log);
		uriMatcher.addURI("com.galredor.podcast.provider", "log/#", log_id);

		uriMatcher.addURI("com.galredor.podcast.provider", "feed/refreshcount", feed_refreshcount);
		uriMatcher.addURI("com.galredor.podcast.provider", "feed/imagefail/#", feed_imagefail);
		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/downloadfail/#", feeditem_downloadfail);

		uriMatcher.addURI("com.galredor.podcast.provider", "playlist", playlist);
		uriMatcher.addURI("com.galredor.podcast.provider", "playlist/*", playlist_selection);
		uriMatcher.addURI("com.galredor.podcast.provider", "playlist_view/*", playlist_view);
		uriMatcher.addURI("com.galredor.podcast.provider", "playlist_summary", playlist_summary);

		// The bare playlist_view, playlist_feed_view and playlist_feed paths carry no id; callers
		// put all filtering in selection and selectionArgs.
		uriMatcher.addURI("com.galredor.podcast.provider", "playlist_view", playlist_view_raw);
		uriMatcher.addURI("com.galredor.podcast.provider", "playlist_feed_view", playlist_feed_view_raw);
		uriMatcher.addURI("com.galredor.podcast.provider", "playlist_feed", playlist_feed_raw);

		uriMatcher.addURI("com.galredor.podcast.provider", "mark_played/playlist/*", mark_played_playlist);
		uriMatcher.addURI("com.galredor.podcast.provider", "mark_played/feed/*", mark_played_feed);
		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem/imagefail/#", feeditem_imagefail);

		uriMatcher.addURI("com.galredor.podcast.provider", "playlist_feeditem", playlist_feeditem);
		
		uriMatcher.addURI("com.galredor.podcast.provider", "feeditem_playlists_view/#", feeditem_playlists_view);
	}

	
	/**
	 * Set once in onCreate; every query, insert, delete, update and applyBatch call opens its
	 * database through this helper.
	 */
	private DbHelper databaseHelper;

	@Override
	public boolean onCreate() {
		databaseHelper = new DbHelper(getContext());
		// Returning true reports that the provider started; no database work happens here.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		long startTime = System.currentTimeMillis();
		// A null selection becomes " 1=1 " so each branch can append " and ..." unconditionally;
		// for feed/7 the final clause is " 1=1  and _ID = 7".
		if (selection == null) {
			selection = " 1=1 ";
		}
		SQLiteDatabase db = databaseHelper.getReadableDatabase();

		Cursor cursor = null;

		int uriType = uriMatcher.match(uri);
		switch (uriType) {
		case feed:

			cursor = queryFeeds(db, projection, selection, selectionArgs, sortOrder);

			break;
		case feed_id:
			// The id is written into the SQL text rather than bound, so the caller's selectionArgs
			// line up only with placeholders in the caller's own selection. The unsorted helpers
			// set no notification URI, so these single-row cursors do not requery on change.
			cursor = queryFeedsUnsorted(db, projection, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs);
			break;

		case feeditem:
			cursor = queryFeedItems(db, projection, selection, selectionArgs, sortOrder);

			break;
		case feeditem_id:

			cursor = queryFeedItemsUnsorted(db, projection, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs);

			break;
		case feeditem_undownload:
			// Items that are not downloaded, belong to a feed that is not deleted, and have
			// play_status 0 or 2; play_status 1 is what the finished filter and the mark-played
			// updates use.
			cursor = queryFeedItems(db, projection, selection + " and downloaded = 0 AND feed_deleted = 0 AND play_status in (0,2)", selectionArgs,
					sortOrder);

			break;

		case feeditem_downloading:
			// Any item with a download_id is treated as in progress, whatever its downloaded
			// value.
			cursor = queryFeedItems(db, projection, selection + " and download_id is not null ", selectionArgs,
					sortOrder);

			break;
		case feeditem_downloadId:
			cursor = queryFeedItems(db, projection, selection + " and download_id = " + uri.getLastPathSegment(),
					selectionArgs, sortOrder);

			break;
		case feeditem_queued:
			cursor = queryFeedItems(db, projection, selection + " and downloaded = 1 AND feed_deleted = 0 AND play_status in (0,2)", selectionArgs,
					sortOrder);

			break;
		case feeditem_finished:
			cursor = queryFeedItems(db, projection, selection + " and feed_deleted = 0 AND play_status = 1 ", selectionArgs, sortOrder);
			break;

		case playing_playlist:
			cursor = queryPlayingPlaylist(db, projection, selection, selectionArgs, sortOrder);
			break;
		case feed_url:
			// The feed URL is appended as the last argument so it fills the " url = ? "
			// placeholder added after the caller's selection; caller args ["a"] become ["a", url].
			cursor = queryFeedsUnsorted(db, projection, selection + " and url = ? ", appendSelectionArg(selectionArgs, uri.getLastPathSegment()));
			break;
		case log:
			cursor = queryLogs(db, projection, selection, selectionArgs, sortOrder);
			break;
		case log_id:

			cursor = queryLogsUnsorted(db, projection, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs);

			break;
		case playlist:
			cursor = queryPlaylistTable(db, projection, selection, selectionArgs, sortOrder);
			break;
		case playlist_view:
			// Long.parseLong turns the segment into a number before it is added to the SQL, so a
			// non-numeric segment throws instead of reaching the database.
			cursor = queryPlaylistView(db, projection, selection + " and playlist_id = " + Long.parseLong(uri.getLastPathSegment()), selectionArgs, sortOrder);
			break;

		case playlist_summary:
			cursor = queryPlaylistSummary(db, projection, selection, selectionArgs, sortOrder);
			break;
		case playlist_view_raw:
			cursor = queryPlaylistView(db, projection, selection, selectionArgs, sortOrder);
			break;
		case playlist_feed_view_raw:
			cursor = queryPlaylistFeedView(db, projection, selection, selectionArgs, sortOrder);
			break;
		case playlist_feeditem:
			cursor = queryPlaylistFeedItems(db, projection, selection, selectionArgs, sortOrder);
			break;
		case feeditem_playlists_view:
			// This branch uses only the item id from the path; projection, selection,
			// selectionArgs and sortOrder are not passed on.
			cursor = queryFeedItemPlaylists(db, uri.getLastPathSegment());
			break;
		default:
			// Reached for NO_MATCH and for registered codes that this switch does not handle, such
			// as playlist_selection or feed_updatecount.
			throw new IllegalArgumentException("no match query uri:" + uri + " match:" + uriType);

		}

		long endTime = System.currentTimeMillis();

		// Logs the match code, the URI and the elapsed milliseconds for every successful query.
		Log.d(logTag, uriType + " query " + uri + " time:" + (endTime - startTime));
		return cursor;
	}

	/**
	 * Returns a new array with arg added at the end; a null input gives a one-element array, and
	 * the caller's array is left unmodified.
	 */
	private static String[] appendSelectionArg(String[] selectionArgs, String arg) {
		if (selectionArgs == null) {
			return new String[] { arg };
		}
		String[] args = new String[selectionArgs.length + 1];
		System.arraycopy(selectionArgs, 0, args, 0, selectionArgs.length);
		args[selectionArgs.length] = arg;
		return args;
	}

	/**
	 * Reads the view_feed_item view, ordered by pub_date ascending when no sort is given, and
	 * registers on feedItemUri so any write that notifies that URI refreshes the cursor.
	 */
	private Cursor queryFeedItems(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		cursor = db.query("view_feed_item", projection, selection, selectionArgs, null, null, (TextUtils.isEmpty(sortOrder) ? "pub_date"
				: sortOrder));
		cursor.setNotificationUri(getContext().getContentResolver(), feedItemUri);
		return cursor;
	}

	private Cursor queryFeedItemsUnsorted(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs) {
		Cursor cursor;
		Log.i(logTag, "query feeditem: " + selection);

		cursor = db.query("view_feed_item", projection, selection, selectionArgs, null, null, null);
		return cursor;
	}

	/**
	 * Reads the feed table ordered by _id by default; the cursor is registered on feedUri, which
	 * insertFeed, updateFeed, deleteFeed and the count updates notify.
	 */
	private Cursor queryFeeds(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		if (TextUtils.isEmpty(sortOrder)) {
			sortOrder = "_id";
		}
		Log.i(logTag, "query feed selection:" + selection);
		cursor = db.query("feed", projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), feedUri);
		return cursor;
	}

	private Cursor queryFeedsUnsorted(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs) {
		Cursor cursor;

		cursor = db.query("feed", projection, selection, selectionArgs, null, null, null);
		return cursor;
	}

	/**
	 * Rows come from view_playing_playlist in track_order unless the caller supplies a sort;
	 * insert, update and delete on playing_playlist notify this URI.
	 */
	private Cursor queryPlayingPlaylist(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		cursor = db
				.query("view_playing_playlist", projection, selection, selectionArgs, null, null, (TextUtils.isEmpty(sortOrder) ? "track_order"
						: sortOrder));
		cursor.setNotificationUri(getContext().getContentResolver(), playingPlaylistUri);
		return cursor;
	}

	/**
	 * Log rows default to _id descending, so the newest entry is first.
	 */
	private Cursor queryLogs(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		cursor = db.query("log", projection, selection, selectionArgs, null, null, (TextUtils.isEmpty(sortOrder) ? "_id desc" : sortOrder));
		cursor.setNotificationUri(getContext().getContentResolver(), logUri);
		return cursor;
	}

	private Cursor queryLogsUnsorted(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs) {
		Cursor cursor;

		cursor = db.query("log", projection, selection, selectionArgs, null, null, null);
		return cursor;
	}

	/**
	 * No default sort is applied. The cursor registers on the bare playlistViewUri even when the
	 * request was playlist_view/<id>, so feed-item, playlist and deletion changes that notify
	 * playlistViewUri refresh it.
	 */
	private Cursor queryPlaylistView(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		cursor = db.query("view_playlist", projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), playlistViewUri);
		return cursor;
	}

	private Cursor queryPlaylistTable(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		cursor = db.query("playlist", projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), playlistUri);
		return cursor;
	}

	private Cursor queryPlaylistFeedView(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		// selectionArgs carries the playlist id; selection itself is only logged
		String sql = " select a.playlist_id as playlist_id, feed.* from feed " + "  left outer join (select * from playlist_feed" 
				+" where playlist_feed.playlist_id = ? ) a on feed._id = a.feed_id where feed.deleted = 0 ";
		
		cursor = db.rawQuery(sql, selectionArgs);
		
		Log.i(logTag, "queryPlaylistFeedView selection:" + selection);
		return cursor;
	}

	/**
	 * Reads view_playlist_summary; insertPlaylist, updatePlaylist, deletePlaylist and the status
	 * branch of updateFeedItems notify this URI.
	 */
	private Cursor queryPlaylistSummary(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		cursor = db.query("view_playlist_summary", projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), playlistSummaryUri);
		return cursor;
	}

	/**
	 * Direct read of the playlist_feeditem link table, including its sort column written by
	 * insertPlaylistFeedItem.
	 */
	private Cursor queryPlaylistFeedItems(SQLiteDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		cursor = db.query("playlist_feeditem", projection, selection, selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), playlistFeedItemUri);
		return cursor;
	}

	/**
	 * The selection parameter holds the feed item id from the path and is bound to the single
	 * placeholder in the subquery. The outer join returns every playlist whose pre_defined is 2,
	 * with feeditem_id null where the item is not linked.
	 */
	private Cursor queryFeedItemPlaylists(SQLiteDatabase db, String selection) {
		Cursor cursor;
		
		String sql = "SELECT a.feeditem_id, playlist._id as playlist_id, playlist.name"
				 	+" FROM playlist"
				 	+" LEFT OUTER JOIN ("
				 	+" SELECT feeditem_id, playlist_id FROM playlist_feeditem"
				 	+" WHERE playlist_feeditem.feeditem_id = ? " 
				 	+" ) a ON playlist._id = a.playlist_id where playlist.pre_defined = 2";
		
		String[] selectionArgs = new String[]{selection};
		cursor = db.rawQuery(sql, selectionArgs);
		cursor.setNotificationUri(getContext().getContentResolver(), feedItemPlaylistsViewUri);
		return cursor;
	}
	
	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();

		Uri retUri;
		// Only the seven codes below accept inserts; any other URI, including id forms such as
		// feed/5, throws.
		switch (uriMatcher.match(uri)) {
		case feed:
			retUri = insertFeed(uri, db, values);
			break;
		case feeditem:
			retUri = insertFeedItem(uri, db, values);
			break;
		case playing_playlist:
			retUri = insertPlayingPlaylist(uri, db, values);
			break;
		case log:
			retUri = insertLog(uri, db, values);
			break;
		case playlist:
			retUri = insertPlaylist(uri, db, values);
			break;
		case playlist_feed_raw:
			retUri = insertIntoTable(db, uri, "playlist_feed", values);
			break;
			
		case playlist_feeditem:
			retUri = insertPlaylistFeedItem(uri, db, values);
			break;
		default:
			throw new IllegalArgumentException("unkown uri for insert:" + uri);

		}

		return retUri;
	}

	/**
	 * The row id is appended to the request URI, so inserting at feed returns .../feed/<id>, which
	 * matches the feed_id pattern. SQLiteDatabase.insert returns -1 on failure, which then becomes
	 * the last segment.
	 */
	private Uri insertFeed(Uri uri, SQLiteDatabase db, ContentValues values) {
		long id = db.insert("feed", null, values);

		Uri retUri = ContentUris.withAppendedId(uri, id);

		getContext().getContentResolver().notifyChange(feedUri, null);

		Log.i(logTag, "FEED_URI notifyChange insertFeed" + retUri);
		return retUri;
	}

	private Uri insertFeedItem(Uri uri, SQLiteDatabase db, ContentValues values) {
		Time now = new Time();
		now.setToNow();
		// add_time is written into the caller's ContentValues as the current time in milliseconds,
		// replacing any value already there; true tells toMillis to ignore the daylight-saving
		// flag.
		values.put("add_time", now.toMillis(true));
		long id = db.insert("feed_item", null, values);

		Uri retUri = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(feedItemUri, null);
		return retUri;
	}

	private Uri insertPlayingPlaylist(Uri uri, SQLiteDatabase db, ContentValues values) {
		long id = db.insert("playing_playlist", null, values);

		Uri retUri = ContentUris.withAppendedId(uri, id);

		getContext().getContentResolver().notifyChange(playingPlaylistUri, null);

		return retUri;
	}

	/**
	 * Log inserts send no notification, so open log cursors do not see the new row until they are
	 * queried again.
	 */
	private Uri insertLog(Uri uri, SQLiteDatabase db, ContentValues values) {
		long id = db.insert("log", null, values);

		Uri retUri = ContentUris.withAppendedId(uri, id);
		return retUri;
	}

	private Uri insertPlaylist(Uri uri, SQLiteDatabase db, ContentValues values) {
		long id = db.insert("playlist", null, values);

		Uri retUri = ContentUris.withAppendedId(uri, id);

		// Only the summary URI is notified; cursors on playlistUri or playlistViewUri are not
		// refreshed by a new playlist.
		getContext().getContentResolver().notifyChange(playlistSummaryUri, null);

		return retUri;
	}

	private Uri insertPlaylistFeedItem(Uri uri, SQLiteDatabase db, ContentValues values){
		
		// The new link's sort is one past the largest sort already in that playlist, computed
		// inside the same statement; an empty playlist gives ifnull(null,0)+1 = 1, and sorts 1, 2
		// and 5 give 6.
		SQLiteStatement statement = db.compileStatement(
				" insert into playlist_feeditem ( " 
				+ "playlist_id, "
				+ "feeditem_id, "
				+ "sort ) " 
				+" select ? , ?, ifnull(max(sort),0)+1 from " 
				+ "playlist_feeditem where playlist_id = ? ");
		// playlist_id is bound twice, once as the inserted value and once in the where clause that
		// limits max(sort) to that playlist; all three values are bound as strings.
		statement.bindAllArgsAsStrings(
				new String[]{
					values.getAsString("playlist_id"),
					values.getAsString("feeditem_id"),
					values.getAsString("playlist_id")
					
				});
		// executeInsert returns the new row id; the finally block closes the compiled statement
		// even if the insert throws. No observers are notified.
		try {
			return ContentUris.withAppendedId(uri, statement.executeInsert());
		} finally {
			statement.close();
		}
	}
	
	/**
	 * Generic insert used for playlist_feed; it sends no notification.
	 */
	private Uri insertIntoTable(SQLiteDatabase db, Uri uri, String table, ContentValues values) {
		long id = db.insert(table, null, values);

		Uri retUri = ContentUris.withAppendedId(uri, id);

		return retUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int deleteCount;
		// As in query, a null selection becomes " 1=1 ", so a delete on log or playing_playlist
		// with no selection removes every row of that table.
		if (selection == null) {
			selection = " 1=1 ";
		}
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		long startTime = System.currentTimeMillis();
		int uriType = uriMatcher.match(uri);
		switch (uriType) {
		case feed_id:
			// The id is passed twice: once inside the selection for the feed row and once on its
			// own so deleteFeed can remove that feed's items; true requests the feedUri
			// notification.
			deleteCount = deleteFeed(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs,
					uri.getLastPathSegment(), true);
			break;
		case feeditem_id:
			deleteCount = deleteFeedItems(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs);
			break;
		case playing_playlist:
			deleteCount = deletePlayingPlaylist(db, selection, selectionArgs);
			break;
		case log:
			deleteCount = deleteLogs(db, selection, selectionArgs);
			break;
		case playlist_selection:
			// The caller's selection and selectionArgs are ignored here; only the playlist id from
			// the path is used.
			deleteCount = deletePlaylist(db, uri.getLastPathSegment());
			break;
		case playlist_feed_raw:
			deleteCount = deleteFromTable(db, "playlist_feed", selection, selectionArgs);
			break;
		case playlist_feeditem:
			deleteCount = deleteFromTable(db, "playlist_feeditem", selection, selectionArgs);
			break;
		case feed_silent:
			deleteCount = deleteFeed(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs,
					uri.getLastPathSegment(), false);
			break;
		default:
			throw new IllegalArgumentException("unknown uri for delete:" + uri);
		}
		
		long endTime = System.currentTimeMillis();

		Log.d(logTag, uriType + " delete " + uri + " time:" + (endTime - startTime));
				
		return deleteCount;
	}

	/**
	 * Items are removed by feed id alone, before and apart from the caller's selection, which
	 * filters only the feed row; the return value counts deleted feed rows only.
	 */
	private int deleteFeed(SQLiteDatabase db, String selection, String[] selectionArgs, String feedid, boolean isNotifyChange) {
		Log.i(logTag, "delete feed selection:" + selection);
		db.delete("feed_item", " feed_id = ? ", new String[] { feedid });
		int ret = db.delete("feed", selection, selectionArgs);
		if (isNotifyChange) {

			getContext().getContentResolver().notifyChange(feedUri, null);
		}
		return ret;
	}

	/**
	 * Files are removed before the row because the path lives in file_name; only the first
	 * matching row's file is deleted, which covers the single row that feeditem_id selects. No
	 * observers are notified.
	 */
	private int deleteFeedItems(SQLiteDatabase db, String selection, String[] selectionArgs) {

		Cursor c = null;
		try {
			c = queryFeedItemsUnsorted(db, feedDetailColumns, selection, selectionArgs);
			if (c != null && c.moveToFirst()) {
				String fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
				if (fileName != null) {
					File file = new File(fileName);
					AppUtils.deleteRecursive(file);
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		int ret = db.delete("feed_item", selection, selectionArgs);

		return ret;
	}

	private int deleteLogs(SQLiteDatabase db, String selection, String[] selectionArgs) {
		Log.i(logTag, "delete log selection:" + selection);

		return db.delete("log", selection, selectionArgs);
	}

	private int deletePlayingPlaylist(SQLiteDatabase db, String selection, String[] selectionArgs) {
		Log.i(logTag, "deletePlayingPlaylist selection:" + selection);
		return db.delete("playing_playlist", selection, selectionArgs);
	}
	
	private int deletePlaylist(SQLiteDatabase db, String playlistId) {
		// delete related feeditem
		String[] args = new String[] { playlistId };
		// Links are removed before the playlist row; the returned count covers only playlist rows.
		db.delete("playlist_feeditem", "playlist_id = ? ", args);
		int ret = db.delete("playlist", "_id = ?", args);
		getContext().getContentResolver().notifyChange(playlistSummaryUri, null);
		return ret;
	}

	/**
	 * Used for playlist_feed and playlist_feeditem; no observers are notified.
	 */
	private int deleteFromTable(SQLiteDatabase db, String tableName, String selection, String[] selectionArgs) {
		Log.i(logTag, "delete" + tableName + " selection:" + selection);
		return db.delete(tableName, selection, selectionArgs);
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

		// A null selection becomes " 1=1 " so the id clauses below can be appended directly.
		if (selection == null) {
			selection = " 1=1 ";
		}

		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		long startTime = System.currentTimeMillis();
		int uriType = uriMatcher.match(uri);
		int updateCount;
		switch (uriType) {
		case feed_id:
			updateCount = updateFeed(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs, values, true);
			break;
		case feed_silent:
			updateCount = updateFeed(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs, values, false);
			break;

		case feeditem_id:
			updateCount = updateFeedItems(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs, values, true);
			break;
		case feeditem_silent:
			updateCount = updateFeedItems(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs, values, false);
			break;
		case playing_playlist:
			updateCount = updatePlayingPlaylist(db, selection, selectionArgs, values);
			break;
		case feed_updatecount:
			// The counter update uses only the feed id from the path and the deltas in values; the
			// caller's selection is not used.
			updateCount = addFeedCounts(db, uri.getLastPathSegment(), values);
			break;
		case feed_refreshcount:
			updateCount = refreshFeedCounts(db);
			break;
		case feeditem_downloadId:
			updateCount = updateFeedItems(db, selection + " and download_id = " + uri.getLastPathSegment(),
					selectionArgs, values, true);
			break;
		case feed_markdeleted:
			// This selection drives only the lookup of the folder to delete; markFeedDeleted
			// updates the feed row and deletes its items by feedId alone.
			selection = selection + " and _ID = " + uri.getLastPathSegment();
			updateCount = markFeedDeleted(db, uri.getLastPathSegment(), selection, selectionArgs, values);
			break;
		case feeditem_markdeleted:
			updateCount = resetFeedItemDownload(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs, values);
			break;
		case feed_imagefail:
			updateCount = increaseFeedImageFail(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs);
			break;
		case feeditem_downloadfail:
			updateCount = increaseFeedItemDownloadFail(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs);
			break;
		case playlist:
			updateCount = updatePlaylist(db, selection, selectionArgs, values);
			break;
			
		case mark_played_playlist:
			// Long.parseLong checks the playlist id before it is written into the SQL; the
			// combined selection is then used inside a subquery over view_playlist.
			updateCount = markPlaylistItemsPlayed(db, selection + " and playlist_id = " + Long.parseLong(uri.getLastPathSegment()), selectionArgs, values);
			break;
		case mark_played_feed:
			updateCount = markFeedItemsPlayed(db, selection + " and feed_id = " + Long.parseLong(uri.getLastPathSegment()), selectionArgs, values);
			break;
		case feeditem_imagefail:
			updateCount = increaseFeedItemImageFail(db, selection + " and _ID = " + uri.getLastPathSegment(), selectionArgs);
			break;
		default:
			// Reached for NO_MATCH and for registered codes this switch does not handle, such as
			// log or playlist_view_raw.
			throw new IllegalArgumentException(uriType + "unkown uri for update:" + uri);
		}
		
		long endTime = System.currentTimeMillis();

		Log.d(logTag, uriType +" update " + uri + " time:" + (endTime - startTime));

		return updateCount;
	}

	private int markFeedDeleted(SQLiteDatabase db, String feedId, String selection, String[] selectionArgs, ContentValues values) {
		// delete files
		Cursor c = null;
		try {
			// Only the first matching feed is used; its url gives the folder that FeedManager maps
			// it to, and that folder is deleted recursively.
			c = queryFeedsUnsorted(db, feedColumns, selection, selectionArgs);
			if (c != null && c.moveToFirst()) {
				String feedUrl = c.getString(c.getColumnIndexOrThrow("url"));
				FeedManager feedManager = new FeedManager(getContext());
				File file = feedManager.getFolderForName(feedUrl);
				AppUtils.deleteRecursive(file);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		int ret;

		// Caller values are kept and merged with the flags below, which overwrite any caller keys
		// with the same names.
		if (values == null) {
			values = new ContentValues();
		}

		Time now = new Time();
		now.setToNow();
		values.put("dirty", 1);
		values.put("deleted", 1);
		values.put("last_update", now.toMillis(true));
		values.put("image_downloaded", 0);
		values.put("waiting_download_num", 0);

		// The feed row stays as a record with deleted and dirty set and its counters zeroed, while
		// its items are deleted outright on the next line; the return value counts feed rows
		// updated.
		ret = db.update("feed", values, "_id = ?", new String[] { feedId });

		int deletedItems = db.delete("feed_item", "feed_id = ?", new String[] { feedId });

		// Items, feeds and playlist views all change here, so all three URIs are notified.
		getContext().getContentResolver().notifyChange(feedItemUri, null);
		getContext().getContentResolver().notifyChange(feedUri, null);
		getContext().getContentResolver().notifyChange(playlistViewUri, null);

		Log.i(logTag, "FEED_ITEM_URI notifyChange markFeedDeleted delete feedItem count:" + deletedItems);
		return ret;
	}

	/**
	 * For the first matching row, both the file at file_name and the default item folder derived
	 * from the feed URL and item URL are deleted recursively. The column reset below then applies
	 * to every row the selection matches.
	 */
	private int resetFeedItemDownload(SQLiteDatabase db, String selection, String[] selectionArgs, ContentValues values) {
		// delete file
		Cursor c = null;
		try {
			c = queryFeedItemsUnsorted(db, feedDetailColumns, selection, selectionArgs);
			if (c != null && c.moveToFirst()) {
				String path = c.getString(c.getColumnIndexOrThrow("file_name"));
				if (path != null) {
					File file = new File(path);
					AppUtils.deleteRecursive(file);
				}
				String feedUrl = c.getString(c.getColumnIndexOrThrow("feed_url"));

				String url = c.getString(c.getColumnIndexOrThrow("url"));

				if (url != null) {
					FeedManager feedManager = new FeedManager(getContext());
					File file = feedManager.getDefaultFeedItemFolder(feedUrl, url);
					AppUtils.deleteRecursive(file);
				}
			}

		} finally {
			if (c != null) {
				c.close();
			}
		}
		int ret;

		if (values == null) {
			values = new ContentValues();
		}

		values.put("downloaded", 0);
		// The cast picks the String overload of put so a null value is stored and the column is
		// written as SQL NULL.
		values.put("download_id", (String) null);

		ret = db.update("feed_item", values, selection, selectionArgs);

		getContext().getContentResolver().notifyChange(feedItemUri, null);
		getContext().getContentResolver().notifyChange(playlistViewUri, null);

		return ret;
	}

	/**
	 * Builds the SET clause from the deltas present; add_unread_num 2 and add_total_num 3 give
	 * "unread_num = unread_num+2,total_num = total_num+3,last_episode_pub_date = (...)".
	 * add_total_num is unboxed without a check, so values must carry it.
	 */
	private int addFeedCounts(SQLiteDatabase db, String feedid, ContentValues values) {
		try {
			int intFeedId = Integer.parseInt(feedid);
			String sql = "";
			if (values.containsKey("add_unread_num")) {
				sql += "unread_num = unread_num+" + values.getAsInteger("add_unread_num").intValue() + ",";
			}
			if (values.containsKey("add_waiting_download_num")) {
				sql += "waiting_download_num = waiting_download_num+" + values.getAsInteger("add_waiting_download_num").intValue() + ",";
			}
			sql += "total_num = total_num+" + values.getAsInteger("add_total_num").intValue() + ",";
			// last_episode_pub_date is recomputed from the feed's items on every call, whatever
			// deltas were given.
			sql += "last_episode_pub_date = (select max(pub_date) from feed_item where feed_item.feed_id = feed._id )";
			db.execSQL(" update feed set " + sql + " where _id = ?", new Integer[] { intFeedId });
		} catch (NumberFormatException e) {
			Log.w(logTag, "invalid feedid :" + feedid);
		}

		getContext().getContentResolver().notifyChange(feedUri, null);
		return 0;
	}

	private int refreshFeedCounts(SQLiteDatabase db) {
		// Recounts every feed from feed_item: waiting_download_num counts items not yet downloaded
		// and unread_num counts downloaded ones, both limited to play_status 0 or 2 and deleted 0.
		String sql = " update feed set " 
				+ " waiting_download_num = (select count(1) from feed_item fi where fi.feed_id = feed._id and downloaded = 0 and play_status in (0,2) and deleted = 0 ), "
				+ " unread_num = (select count(1) from feed_item fi where fi.feed_id = feed._id and downloaded = 1 and play_status in (0,2) and deleted = 0 ) ";

		db.execSQL(sql);
		getContext().getContentResolver().notifyChange(feedUri, null);
		return 0;
	}

	private int increaseFeedImageFail(SQLiteDatabase db, String selection, String[] selectionArgs) {
		// The selection already includes the _ID clause and is written into the SQL; execSQL binds
		// selectionArgs only when they exist, since the no-argument overload is used for null. The
		// method returns 0, not a row count, and sends no notification.
		String sql = " update feed set image_fail = image_fail +1  where " + selection;
		if (selectionArgs == null) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, selectionArgs);
		}

		Log.i(logTag, "increaseImageFail:" + sql + "/" + selectionArgs);

		return 0;
	}
	
	private int increaseFeedItemImageFail(SQLiteDatabase db, String selection, String[] selectionArgs) {
		String sql = " update feed_item set image_fail = image_fail +1  where " + selection;
		if (selectionArgs == null) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, selectionArgs);
		}

		Log.i(logTag, "increaseFeedItemImageFail:" + sql + "/" + selectionArgs);

		return 0;
	}
	
	private int increaseFeedItemDownloadFail(SQLiteDatabase db, String selection, String[] selectionArgs) {
		// Clears download_id and download_time and increases download_fail in one statement, so
		// the item is no longer picked up by the downloading filter.
		String sql = " update feed_item set download_id = null , download_time = null, download_fail = download_fail +1  where " + selection;
		if (selectionArgs == null) {
			db.execSQL(sql);
		} else {
			db.execSQL(sql, selectionArgs);
		}
		Log.i(logTag, sql + "/" + selectionArgs);
		return 0;
	}

	/**
	 * Returns the number of feed rows changed; notification is skipped for the silent URI.
	 */
	private int updateFeed(SQLiteDatabase db, String selection, String[] selectionArgs, ContentValues values, boolean isNotify) {
		int ret = db.update("feed", values, selection, selectionArgs);
		if (isNotify) {
			getContext().getContentResolver().notifyChange(feedUri, null);
		}
		return ret;
	}

	/**
	 * With isNotify, feed-item and playlist-view observers are always notified, and the summary is
	 * notified at most once, only when values contain one of FeedItemColumns.statusColumns. The
	 * downloadId branch also passes true.
	 */
	private int updateFeedItems(SQLiteDatabase db, String selection, String[] selectionArgs, ContentValues values, boolean isNotify) {
		int ret = db.update("feed_item", values, selection, selectionArgs);

		if (isNotify) {

			getContext().getContentResolver().notifyChange(feedItemUri, null);

			getContext().getContentResolver().notifyChange(playlistViewUri, null);

			for (String column : FeedItemColumns.statusColumns) {
				if (values.containsKey(column)) {
					getContext().getContentResolver().notifyChange(playlistSummaryUri, null);
					break;
				}
			}

		}
		return ret;
	}

	private int updatePlayingPlaylist(SQLiteDatabase db, String selection, String[] selectionArgs, ContentValues values) {
		int ret = db.update("playing_playlist", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(playingPlaylistUri, null);

		return ret;
	}

	/**
	 * A playlist change can alter both its detail view and its summary, so both URIs are notified.
	 */
	private int updatePlaylist(SQLiteDatabase db, String selection, String[] selectionArgs, ContentValues values) {
		int ret = db.update("playlist", values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(playlistViewUri, null);

		getContext().getContentResolver().notifyChange(playlistSummaryUri, null);

		return ret;
	}
	
	private int markPlaylistItemsPlayed(SQLiteDatabase db, String selection, String[] selectionArgs, ContentValues values) {
		// values and selectionArgs are not used; every selected item gets play_status 1, the value
		// the finished filter selects.
		ContentValues cv = new ContentValues();
		cv.put("play_status", 1);
		
		// The selection picks ids from view_playlist and the update is applied to feed_item. The +
		// after where is a unary plus, which SQLite accepts and which leaves the expression
		// unchanged. Because selectionArgs is not passed, the caller's selection must contain no
		// placeholders.
		String sql = "_id in ( select " + "_id" 
				+ " from view_playlist where + " + selection + " ) ";

		int ret = db.update("feed_item", cv, sql, null);

		getContext().getContentResolver().notifyChange(feedItemUri, null);
		getContext().getContentResolver().notifyChange(playlistViewUri, null);
		// play_status changed, so the drawer's counts change too (as in updateFeedItems).
		getContext().getContentResolver().notifyChange(playlistSummaryUri, null);

		return ret;
	}

	private int markFeedItemsPlayed(SQLiteDatabase db, String selection, String[] selectionArgs, ContentValues values) {
		ContentValues cv = new ContentValues();
		cv.put("play_status", 1);
		
		// Same pattern as markPlaylistItemsPlayed, but the ids come from view_feed_item filtered
		// by feed_id.
		String sql = "_id in ( select " + "_id" 
				+ " from view_feed_item where + " + selection + " ) ";

		int ret = db.update("feed_item", cv, sql, null);
		// The feed's unread and waiting counts follow its items.
		refreshFeedCounts(db);

		getContext().getContentResolver().notifyChange(feedItemUri, null);
		// refreshFeedCounts above has already notified feedUri, so only the item and playlist
		// views are notified here.
		getContext().getContentResolver().notifyChange(playlistViewUri, null);

		return ret;
	}
	
	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		// The operations run through insert, update and delete on this thread while the
		// transaction is open. If any of them throws, setTransactionSuccessful is skipped and
		// endTransaction rolls the whole batch back.
		db.beginTransaction();
		try {
			ContentProviderResult[] results = super.applyBatch(operations);
			db.setTransactionSuccessful();
			return results;
		} finally {
			db.endTransaction();
		}
	}

}
