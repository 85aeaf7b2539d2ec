/*
 * Creates and migrates the app's SQLite database "podcast.db" at schema version 43. It holds
 * feeds, their episodes, user and built-in playlists, the play queue and a log table. onCreate
 * builds tables, then views, then indexes, and finally seeds four built-in playlists. onUpgrade
 * runs every migration step whose threshold is above the stored version and then rebuilds the
 * views. The views join each episode with its feed's columns, and view_playlist applies each
 * playlist's filter rules, so playlist contents are computed by queries rather than stored.
 */
package com.galredor.podcast;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v7.PlaylistSortColumn;
import android.text.format.Time;
import android.util.Log;

public class DbHelper extends SQLiteOpenHelper {
	/**
	 * Null makes SQLiteOpenHelper use the default cursor implementation.
	 */
	private static SQLiteDatabase.CursorFactory cursorFactory = null;
	/**
	 * Kept to read playlist names from string resources and to hand to the migration steps that
	 * work on preferences rather than the database.
	 */
	private Context context;

	/**
	 * Creates the seven base tables; only onCreate calls it, so upgrades must add columns through
	 * the migration steps instead.
	 */
	private void createTables(SQLiteDatabase db) {

		// 强烈注意，autoincrement生成的是一个递增feed id组合，即使每成功删除一行，再插入的新行_id还是会持续增加
		// 而不是使用最小可用的_id
		db.execSQL("CREATE TABLE feed (_id INTEGER PRIMARY KEY autoincrement,"
				+ "url TEXT," + "title TEXT," + "subtitle TEXT,"
				+ "link TEXT," + "image_url TEXT,"
				+ "image_updated INTEGER," + "image_downloaded INTEGER default 0 ,"
				+ "image_fail INTEGER default 0 ,"+"add_time INTEGER,last_update INTEGER," + "last_guid TEXT,"
				+ "total_num INTEGER default 0 ,"
				+ "waiting_download_num INTEGER default 0 ,unread_num INTEGER default 0 ,"
				+ "need_refresh INTEGER default 0 ,"
				+ "auto_download INTEGER default 0 ,"
				+ "auto_download_start_time INTEGER,"
				+ "starred INTEGER default 0 ,"
				+ "skip_time INTEGER default -1 ,"
				+ "forward_time INTEGER default 0 ,"
				+ "rewind_time INTEGER default 0 ,"
				+ "play_speed REAL default 1 ,"
				+ "is_local INTEGER default 0 ,"
				+ "dirty INTEGER,"
				+ "deleted INTEGER default 0 ,"
				+ "last_sync INTEGER,"
				+ "sync_1 TEXT,"
				+ "last_episode_pub_date INTEGER,"
				+ "image_color INTEGER default 0 ,"
				+ "image_text_color INTEGER default 0 ,"
				+ "notify INTEGER default 0 ,"
				+ "keep_num INTEGER default 0 ,"
				+ "last_feeditem_id INTEGER default -1,"
				+ "item_desc INTEGER default 1 ," + 

				" UNIQUE(url) ON CONFLICT IGNORE " + " )");
		// Either uniqueness rule silently drops a new row, so an episode is kept once per feed by
		// guid and again by title plus pub_date; e.g. a re-published item with a new guid but the
		// same title and pub_date is still ignored.
		db.execSQL("CREATE TABLE feed_item (_id INTEGER PRIMARY KEY autoincrement,"
				+ "feed_id INTEGER,"
				+ "guid TEXT," + "title TEXT," + "subtitle TEXT,"
				+ "desc TEXT," + "link TEXT," + "url TEXT," + "type INTEGER,"
				+ "length INTEGER," + "duration INTEGER," 
				+ "pub_date INTEGER,"
				+ "image_downloaded INTEGER,"
				+ "image TEXT,"
				+ "download_id INTEGER,"+ "downloaded INTEGER," + "download_time INTEGER,"
				+ "download_fail INTEGER default 0 ," + "file_name TEXT,"
				+ "starred INTEGER default 0 ," + "play_status INTEGER,"
				+ "last_position INTEGER," + "last_play INTEGER,"
				+ "add_time INTEGER,"
				+ "dirty INTEGER,"
				+ "deleted INTEGER default 0 ,"
				+ "last_sync INTEGER,"
				+ "sync_1 TEXT,"
				+ "image_fail INTEGER default 0 ,"
				+ " UNIQUE(feed_id, guid) ON CONFLICT IGNORE ,"
				+ " UNIQUE(feed_id, title, pub_date) ON CONFLICT IGNORE " + " )");
		// The play queue: each row points at a feed_item by feed_item_id, with its place in sort
		// and its own finished flag.
		db.execSQL("CREATE TABLE playing_playlist ( _id INTEGER PRIMARY KEY autoincrement ,"
				+ "feed_item_id INTEGER,"
				+ "sort INTEGER,"
				+ "finished INTEGER default 0  ) ");
		db.execSQL("CREATE TABLE log ( _id INTEGER PRIMARY KEY autoincrement ,"
				+ "level INTEGER,"
				+ "summary TEXT,"
				+ "trace TEXT,"
				+ "tag TEXT,"
				+ "has_stack_trace INTEGER default 0 ,"
				+ "time INTEGER ) ");
		// Filter columns that view_playlist reads: downloaded, feed_item_starred and type match
		// the item column or admit anything when -1, all_feed -1 admits every feed, and unplayed,
		// finished and in_progress each admit one play_status when 1.
		db.execSQL("CREATE TABLE playlist ( _id INTEGER PRIMARY KEY autoincrement ,"
				+ "name TEXT,"
				+ "pre_defined INTEGER default 0 ,"
				+ "position INTEGER,"
				+ "sort_column INTEGER,"
				+ "sort_type TEXT,"
				+ "downloaded INTEGER,"
				+ "feed_item_starred INTEGER default  -1,"
				+ "all_feed INTEGER default 1 ,"
				+ "unplayed INTEGER default 1 ,"
				+ "finished INTEGER default 1 ,"
				+ "in_progress INTEGER default 1 ,"
				+ "stream INTEGER default 0 ,"
				+ "type INTEGER default 0 ,"
				+ "path TEXT,"
				+ "add_time INTEGER,"
				+ "pub_days INTEGER default 0,"
				+ "group_by_feed INTEGER default 0,"
				+ "last_feeditem_id INTEGER default -1" + " ) ");
		// Lists the feeds a filter playlist draws from when its all_feed is not -1.
		db.execSQL("CREATE TABLE playlist_feed ( _id INTEGER PRIMARY KEY autoincrement ,"
				+ "playlist_id INTEGER," + "feed_id INTEGER" + " ) ");
		// Holds the episodes of hand-built playlists (pre_defined 2), ordered by a REAL sort
		// value.
		db.execSQL("CREATE TABLE playlist_feeditem ( _id INTEGER PRIMARY KEY autoincrement ,"
				+ "playlist_id INTEGER," 
				+ "feeditem_id INTEGER,"
				+ "sort REAL" + " ) ");
	}

	/**
	 * Each view is dropped first so this can run on an existing database, as onUpgrade does after
	 * its steps.
	 */
	private void createViews(SQLiteDatabase db) {
		db.execSQL("DROP VIEW IF EXISTS view_feed_item;");
		db.execSQL("DROP VIEW IF EXISTS view_playlist;");
		db.execSQL("DROP VIEW IF EXISTS view_playing_playlist;");
		db.execSQL("DROP VIEW IF EXISTS view_playlist_feed_outer_join;");
		db.execSQL("DROP VIEW IF EXISTS view_playlist_summary;");
		// Every episode joined to its feed, with feed columns renamed to feed_* (skip_time keeps
		// its name) ahead of all feed_item columns.
		db.execSQL("CREATE VIEW view_feed_item AS " + " select feed.title as feed_title, feed.link as feed_link, feed.url as feed_url,"
				+ " feed.image_url as feed_image_url, feed.sync_1 as feed_sync1, feed.deleted as feed_deleted, feed.auto_download as feed_auto_download, feed.auto_download_start_time as feed_auto_download_start,"
				+ " feed.starred as feed_starred, feed.skip_time as skip_time, feed.forward_time as feed_forward_time, feed.rewind_time as feed_rewind_time, feed.play_speed as feed_play_speed, feed.is_local as feed_is_local, feed.notify as feed_notify, feed_item.*"
				+ " from feed_item, feed" + " where feed_id = feed._id");
		// filter by play status, filter by download, filter by starred, filter
		// feed id, filter by type
		// the two queries should be same except the playlist_feeditem join and
		// filter
		db.execSQL("CREATE VIEW view_playlist AS "
				+ " select feed.title as feed_title, feed.link as feed_link, feed.url as feed_url, feed.starred as feed_starred, feed.skip_time as skip_time, feed.forward_time as feed_forward_time, feed.rewind_time as feed_rewind_time,"
				+ " playlist._id as playlist_id , playlist.name as playlist_name , playlist.position as playlist_position , playlist.sort_type as playlist_sort_type , playlist.add_time as playlist_add_time , playlist.pre_defined as playlist_pre_defined , feed_item.*"
				+ " from playlist, feed_item, feed"
				+ " where feed_item.feed_id = feed._id"
				+ " and playlist.pre_defined in ( 0, 1 ) "
				+ " and feed_item.deleted = 0 "
				+ " and ("

				+ " (feed_item.play_status = 0 and playlist.unplayed = 1  ) "
				+ "    or (feed_item.play_status = 1 and playlist.finished = 1  ) "
				+ "    or (feed_item.play_status = 2 and playlist.in_progress = 1 )" + "  )"
				+ " "

				// filter by pub_days
				+ " and (feed_item.pub_date > strftime('%s', 'now')*1000 - 86400000 - playlist.pub_days*86400000 or  playlist.pub_days = 0 )"
				
				+ " and ( playlist.downloaded = feed_item.downloaded or playlist.downloaded = -1 ) "

				+ " and ( playlist.feed_item_starred = feed_item.starred"
				+ " or playlist.feed_item_starred = -1 ) "
				+ " and ( playlist.type = feed_item.type or playlist.type = -1 ) "
				+ " and ( exists ( select 1 from playlist_feed where feed._id = playlist_feed.feed_id and playlist_feed.playlist_id = playlist._id )  or playlist.all_feed = -1)"
				+ " union all "
				+ " select feed.title as feed_title, feed.link as feed_link, feed.url as feed_url, feed.starred as feed_starred, feed.skip_time as skip_time, feed.forward_time as feed_forward_time, feed.rewind_time as feed_rewind_time,"
				+ " playlist._id as playlist_id , playlist.name as playlist_name , playlist.position as playlist_position , playlist.sort_type as playlist_sort_type , playlist.add_time as playlist_add_time , playlist.pre_defined as playlist_pre_defined , feed_item.*"
				+ " from playlist, feed_item, feed, playlist_feeditem"
				+ " where feed_item.feed_id = feed._id"
				+ " and playlist_feeditem.feeditem_id = feed_item._id"
				+ " and playlist_feeditem.playlist_id = playlist._id"
				+ " and playlist.pre_defined in ( 2 ) " + " and feed_item.deleted =  0");

		// The queue with each entry's episode and feed data; sort becomes track_order and the
		// queue row's own _id becomes playing_playlist_id.
		db.execSQL("CREATE VIEW view_playing_playlist AS " + " select feed.title as feed_title, feed.link as feed_link, feed.url as feed_url,"
				+ " feed.starred as feed_starred, feed.skip_time as skip_time, feed.forward_time as feed_forward_time, feed.rewind_time as feed_rewind_time,"
				+ " feed.play_speed as feed_play_speed,"
				+ " feed.image_url as image_url,"
				+ " playing_playlist.sort as track_order , playing_playlist.finished as finished_in_playlist , playing_playlist._id as playing_playlist_id , feed_item.*"
				+ " from playing_playlist, feed_item, feed"
				+ " where feed_id = feed._id"
				+ " and feed_item._id = playing_playlist.feed_item_id");
		// When you declare multiple tables in the SELECT statement's table_list,
		// this actually creates a cross join between the tables. By cross join, we mean
		// the result returned contains one row for each combination of rows from the tables in the table_list
		db.execSQL(" CREATE VIEW view_playlist_feed_outer_join as "
				+ " select playlist_feed.playlist_id as playlist_id, feed.* from feed left outer join playlist_feed on feed._id = playlist_feed.feed_id");

		// One row per playlist with its settings and an episode count taken from view_playlist;
		// the inner limit caps the count, so a playlist matching 2500 episodes reports 1000.
		db.execSQL("CREATE VIEW view_playlist_summary AS"
				+ " select playlist._id as _id, playlist.name as playlist_name, playlist.pre_defined as playlist_pre_defined, playlist.position as playlist_position, playlist.sort_column as playlist_sort_column, playlist.sort_type as playlist_sort_type, playlist.add_time as playlist_add_time,"
				+ " playlist.stream as playlist_stream,"
				+ " playlist.group_by_feed as playlist_group_by_feed,"
				+ " playlist.last_feeditem_id as playlist_last_feeditem_id,"
				+ "  ( select count(1) from ( select 1 from view_playlist where playlist._id = view_playlist.playlist_id limit 1000 ) ) as playlist_feeditem_count"
				+ " from playlist order by _id");
	}
	
	/**
	 * Indexes the join and lookup columns: episodes by feed and by download id, feeds by url, and
	 * playlist_feed by playlist.
	 */
	private void createIndexes(SQLiteDatabase db) {
		db.execSQL("CREATE INDEX feed_item_feed_id_index ON feed_item (feed_id);");
		db.execSQL("CREATE INDEX feed_item_download_id_index ON feed_item (download_id);");
		db.execSQL("CREATE INDEX feed_url_index ON feed (url);");
		db.execSQL("CREATE INDEX playlist_feed_playlist_id_index ON playlist_feed (playlist_id);");
	}

	/**
	 * One ContentValues is reused and put overwrites per key, so pre_defined 1, add_time, all_feed
	 * -1 and type -1 set at the top carry into all four rows, and every later key is set again for
	 * each row.
	 */
	private void insertDefaultPlaylists(SQLiteDatabase db) {
		Time now = new Time();
		now.setToNow();
		ContentValues values = new ContentValues();

		values.put("pre_defined", 1);
		values.put("add_time", now.toMillis(true));
		values.put("all_feed", -1);
		values.put("type", -1);
		
		// Each built-in playlist gets a fixed negative _id equal to its position: -10, -7, -5 and
		// -3.
		values.put("name", context.getString(R.string.playlist_name_unplayed));
		values.put("_id", -10);
		values.put("position", -10);
		// sort_column stores the value PlaylistSortColumn.PubDate.code, so the column sorts by whatever PlaylistSortColumn defines
		// for that entry.
		values.put("sort_column", PlaylistSortColumn.PubDate.code);
		values.put("sort_type", "asc");
		values.put("feed_item_starred", -1);
		// Unplayed list: downloaded episodes that are unplayed or in progress, oldest pub date
		// first.
		values.put("downloaded", 1);
		values.put("unplayed", 1);
		values.put("finished", 0);
		values.put("in_progress", 1);
		db.insert("playlist", null, values);

		values.put("name", context.getString(R.string.playlist_name_undownloaded));
		values.put("_id", -7);
		values.put("position", -7);
		values.put("sort_column", PlaylistSortColumn.PubDate.code);
		values.put("sort_type", "desc");
		values.put("feed_item_starred", -1);
		// Undownloaded list: episodes not yet downloaded that are unplayed or in progress, newest
		// first.
		values.put("downloaded", 0);
		values.put("unplayed", 1);
		values.put("finished", 0);
		values.put("in_progress", 1);
		db.insert("playlist", null, values);

		values.put("name", context.getString(R.string.playlist_name_recent));
		values.put("_id", -5);
		values.put("position", -5);
		values.put("sort_column", PlaylistSortColumn.LastPlayDate.code);
		values.put("sort_type", "desc");
		values.put("feed_item_starred", -1);
		// Recent list: any download state, finished or in progress, most recently played first.
		values.put("downloaded", -1);
		values.put("unplayed", 0);
		values.put("finished", 1);
		values.put("in_progress", 1);
		db.insert("playlist", null, values);

		values.put("name", context.getString(R.string.playlist_name_starred));
		values.put("_id", -3);
		values.put("position", -3);
		values.put("sort_column", PlaylistSortColumn.LastPlayDate.code);
		values.put("sort_type", "desc");
		// Starred list: starred episodes in any download or play state.
		values.put("feed_item_starred", 1);
		values.put("downloaded", -1);
		values.put("unplayed", 1);
		values.put("finished", 1);
		values.put("in_progress", 1);
		db.insert("playlist", null, values);
	}
	 
	public DbHelper(Context context) {
		// SQLiteOpenHelper compares 43 with the version stored in the file when the database is
		// first opened, and calls onCreate for a new file or onUpgrade for an older one.
		super(context, "podcast.db", cursorFactory, 43);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Views select from the tables, so tables must exist first, and the default playlists go
		// in after the whole schema.
		createTables(db);
		createViews(db);
		createIndexes(db);

		insertDefaultPlaylists(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("DbHelper", "onUpgrade oldVersion:" + oldVersion + " newVersion:"
				+ newVersion);
		// Each step is keyed on the starting version, so a database at any older version runs
		// every later step in order; e.g. from 30 it runs the <31, <32, <38, <40, <41, <42 and <43
		// steps, then the views.
		try {
		if (oldVersion < 4) {
			// The built-in playlists are deleted and inserted again with the current defaults,
			// once the version 6 step has added the type column that they set.
			DatabaseMigrations.removeDefaultPlaylist(db);
		}
		if (oldVersion < 5) {
			DatabaseMigrations.markFeedsDirty(db);
			DatabaseMigrations.trimFeedItemGuids(db);
		}
		if (oldVersion < 6) {
			DatabaseMigrations.addPlaylistStreamTypePath(db);
		}
		if (oldVersion < 4) {
			insertDefaultPlaylists(db);
		}
		if (oldVersion < 7) {
			DatabaseMigrations.rebuildFeedTableResetSkipTime(db);
		}
		if (oldVersion < 8) {
			DatabaseMigrations.fixPlaylistDefaults(db);
			DatabaseMigrations.updateFeedItemDescAndType(db);
		}
		if (oldVersion < 9) {
			DatabaseMigrations.addFeedIsLocal(db);
		}
		if (oldVersion < 13) {
			DatabaseMigrations.rebuildFeedTable(db);
		}
		
		if (oldVersion < 16) {
			DatabaseMigrations.addLastEpisodePubDate(db);
		}
		
		if (oldVersion < 17) {
			DatabaseMigrations.addPlaylistPubDays(db);
		}
		
		if (oldVersion < 20) {
			DatabaseMigrations.addFeedImageColors(db);
		}
		
		if (oldVersion < 21) {
			DatabaseMigrations.resetDrawerPosition(context);
		}
		
		if (oldVersion < 23) {
			DatabaseMigrations.saveNotificationButtons(context);
		}
		
		if (oldVersion < 24) {
			DatabaseMigrations.upgradeFeedColumns(db);
		}
		
		if (oldVersion < 26) {
			DatabaseMigrations.markFeedsNotified(db);
		}
		
		if (oldVersion < 27) {
			DatabaseMigrations.addPlaylistGroupByFeed(db);
		}
		
		if (oldVersion < 30) {
			DatabaseMigrations.addFeedKeepNum(db);
		}
		
		if (oldVersion < 31) {
			DatabaseMigrations.fixImageUpdated(db);
		}
		
		if (oldVersion < 32) {
			DatabaseMigrations.createPlaylistFeedItemTable(db);
		}
		
		if (oldVersion < 38) {
			DatabaseMigrations.addPlaylistLastFeedItemId(db);
		}
		
		if (oldVersion < 40) {
			DatabaseMigrations.addFeedLastFeedItemId(db);
		}
		
		if (oldVersion < 41) {
			DatabaseMigrations.clearDownloadIds(db);
		}
		
		if (oldVersion < 42) {
			DatabaseMigrations.addFeedItemDesc(db);
		}
		
		if (oldVersion < 43) {
			DatabaseMigrations.updateFeedLastGuid(db);
		}
		
		//	Should run at last
		if (oldVersion < 12) {
			DatabaseMigrations.rebuildFeedItemTable(db);
			DatabaseMigrations.trimFeedItemGuids(db);
		}

		
		// Views are rebuilt once at the end so they are created over the tables as the steps left
		// them.
		createViews(db);
		}
		catch(Exception e) {
			// Any failure is rethrown with both versions; SQLiteOpenHelper runs onUpgrade in a
			// transaction, so the throw rolls the upgrade back and leaves the stored version
			// unchanged.
			throw new RuntimeException("on update exception oldVersion:" + oldVersion + " newVersion:"
					+ newVersion, e);
		}

	}

}
