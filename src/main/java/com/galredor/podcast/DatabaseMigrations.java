/*
 * Upgrades the app's SQLite schema and preferences in single static steps, each acting only on the
 * SQLiteDatabase or Context passed in and sharing no state. Most steps do one of three things: add
 * a column to feed, feed_item or playlist; backfill values with an UPDATE; or rebuild a table by
 * renaming it to a _bak copy, creating it afresh, copying rows and dropping the copy. Steps
 * guarded by hasColumn can repeat, but unguarded ALTER TABLE steps expect the column to be absent,
 * because SQLite rejects a duplicate column. Order matters: backfills need the columns they touch,
 * and the positional select * copies need the backup's columns to match the new schema exactly.
 */
package com.galredor.podcast;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.galredor.podcast.feed.FeedItem;

public class DatabaseMigrations
{
    /**
     * Sets notify to 1 on every feed row, so the notify column that upgradeFeedColumns adds must
     * already exist.
     */
    public static void markFeedsNotified(SQLiteDatabase db) {
        db.execSQL("update feed set notify =  1 ");
    }

    public static void upgradeFeedColumns(SQLiteDatabase db) {
        // Guarded because feed may already have notify; when it is added, existing rows read 0
        // from the default.
        if (!hasColumn(db, "feed", "notify")) {
            db.execSQL("alter table feed add COLUMN notify  INTEGER default 0 ");
        }

        // Unguarded, so feed_item must not have image_fail yet. The column is appended last, and
        // rebuildFeedItemTable's positional copy expects image_fail as the final feed_item column.
        db.execSQL("alter table feed_item add COLUMN image_fail  INTEGER default 0 ");
    }

    public static void saveNotificationButtons(Context context) {
        // Writes the set only on API 21 and above; on older versions the preference is left unset.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            PodcastApplication.getPreferences(context).edit().putStringSet("notification_buttons", Prefs.defaultSelectedKeys).apply();
        }
    }

    public static void resetDrawerPosition(Context context) {
        Log.i("migration","resetDrawerPosition");
        // Both keys are reset to 0 in one edit; apply() saves the change asynchronously.
        PodcastApplication.getPreferences(context).edit().putInt("drawer_position", 0).putInt("drawer_item_type", 0).apply();
    }

    public static void addPlaylistPubDays(SQLiteDatabase db) {
        // Unguarded add; existing playlists take pub_days 0 from the default.
        db.execSQL("alter table playlist add COLUMN pub_days  INTEGER default 0 ");
    }

    public static void addPlaylistGroupByFeed(SQLiteDatabase db) {
        db.execSQL("alter table playlist add COLUMN group_by_feed  INTEGER default 0 ");
    }

    public static void addFeedImageColors(SQLiteDatabase db) {
        // Both columns are added without defaults, so existing feeds get NULL colors here, while
        // the rebuilt feed schema declares default 0 for both.
        if (!hasColumn(db, "feed", "image_color"))
            db.execSQL("alter table feed add COLUMN image_color  INTEGER");

        if (!hasColumn(db, "feed", "image_text_color"))
            db.execSQL("alter table feed add COLUMN image_text_color  INTEGER");
    }

    public static void addLastEpisodePubDate(SQLiteDatabase db) {
        if (!hasColumn(db, "feed", "last_episode_pub_date"))
            db.execSQL("alter table feed add COLUMN last_episode_pub_date  INTEGER");

        //set the value
        String sql = " update feed set last_episode_pub_date = ( " +
                "select max( pub_date ) " +
                "from feed_item where feed_item.feed_id = feed._id )";
        Log.i("DbHelper", "setLastEpisodePubDate :" + sql);
        // Runs after the column add so the target exists. The correlated subquery takes each
        // feed's largest item pub_date: items at 100 and 250 give 250, and a feed with no items
        // gets NULL because max over no rows is NULL.
        db.execSQL(sql);
    }

    /**
     * Reports whether table has a column named column, reading the schema through a query's cursor
     * rather than any data.
     */
    public static boolean hasColumn(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            // The condition 1 = 2 matches no rows, yet the cursor still carries the table's column
            // names, so getColumnIndex returns -1 for a missing column. The table name is
            // concatenated into the SQL, so it must be a plain table identifier.
            cursor = db.rawQuery("select * from " + table + " where 1 = 2 ", null);
            return cursor.getColumnIndex(column) >= 0;

        } finally {
            // Closes the cursor after the return value is computed; the cursor stays null if
            // rawQuery throws, for example on a missing table.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Rename, create, copy and drop must run in this order, because the new table takes the old
     * name while the rows still sit in feed_bak.
     */
    public static void rebuildFeedTable(SQLiteDatabase db) {
        db.execSQL("alter table feed rename to feed_bak");

        // UNIQUE(url) ON CONFLICT IGNORE silently drops any copied row whose url repeats an
        // earlier one, so duplicate-url feeds shrink to the first row the select returns.
        db.execSQL("CREATE TABLE feed (" +
                "_id INTEGER PRIMARY KEY autoincrement," +
                "url TEXT," +
                "title TEXT," +
                "subtitle TEXT," +
                "link TEXT," +
                "image_url TEXT," +
                "image_updated INTEGER," +
                "image_downloaded INTEGER default 0 ," +
                "image_fail INTEGER default 0 ," +
                "add_time INTEGER," +
                "last_update INTEGER," +
                "last_guid TEXT," +
                "total_num INTEGER," +
                "waiting_download_num INTEGER," +
                "unread_num INTEGER default 0 ," +
                "need_refresh INTEGER default 0 ," +
                "auto_download INTEGER default 0 ," +
                "auto_download_start_time INTEGER," +
                "starred INTEGER default 0 ," +
                "skip_time INTEGER default -1 ," +
                "forward_time INTEGER default 0 ," +
                "rewind_time INTEGER default 0 ," +
                "play_speed REAL default 1 ," +
                "is_local INTEGER default 0 ," +
                "dirty INTEGER," +
                "deleted INTEGER default 0 ," +
                "last_sync INTEGER," +
                "sync_1 TEXT," +
                "last_episode_pub_date INTEGER," +
                "image_color INTEGER default 0 ," +
                "image_text_color INTEGER default 0 ," +
                "notify INTEGER default 0 ," +
                "keep_num INTEGER default 0 ," +
                "last_feeditem_id INTEGER default -1," +
                "item_desc INTEGER default 1 , " +
                "UNIQUE(url) ON CONFLICT IGNORE" +
                "  )");

        //copy the values from _bak to the new table
        db.execSQL(" insert into feed (" +
                "_id," +
                "url," +
                "title," +
                "subtitle," +
                "link," +
                "image_url," +
                "image_updated," +
                "image_downloaded," +
                "image_fail," +
                "add_time," +
                "last_update," +
                "last_guid," +
                "total_num," +
                "waiting_download_num," +
                "unread_num," +
                "need_refresh," +
                "auto_download," +
                "auto_download_start_time," +
                "starred," +
                "skip_time," +
                "forward_time," +
                "rewind_time," +
                "play_speed," +
                "dirty," +
                "deleted," +
                "last_sync," +
                "sync_1," +
                "is_local) " +
                "select  " +
                "_id," +
                "url," +
                "title," +
                "subtitle," +
                "link," +
                "image_url," +
                "image_updated," +
                "image_downloaded," +
                "image_fail," +
                "add_time," +
                "last_update," +
                "last_guid," +
                "total_num," +
                "waiting_download_num," +
                "unread_num," +
                "need_refresh," +
                "auto_download," +
                "auto_download_start_time," +
                "starred," +
                "skip_time," +
                "forward_time," +
                "rewind_time," +
                "play_speed," +
                "dirty," +
                "deleted," +
                "last_sync," +
                "sync_1," +
                "is_local " +
                " from feed_bak");

        // The copy above lists 28 columns and keeps their explicit _id values, so
        // feed_item.feed_id still matches. last_episode_pub_date stays NULL, and the other six new
        // columns take their defaults: 0, or -1 for last_feeditem_id and 1 for item_desc. Every
        // listed column, including image_fail and is_local, must exist in feed_bak, or the insert
        // fails.
        db.execSQL(" drop table feed_bak ");
    }

    /**
     * Removes duplicate episodes in the backup, then copies the survivors into a feed_item table
     * whose constraints forbid them.
     */
    public static void rebuildFeedItemTable(SQLiteDatabase db) {
        db.execSQL("alter table feed_item rename to feed_item_bak");

        //delete duplicate guids
        db.execSQL("delete from feed_item_bak where _id in " +
                " (select a._id from feed_item_bak as a where a.downloaded = 0 and exists (select 1 from feed_item_bak as b where  a.feed_id = b.feed_id and a.guid = b.guid and a._id > b._id))");

        // Together with the delete above, this drops a row whose downloaded is 0 when its feed has
        // another row with the same guid, first against smaller _ids, then larger. A downloaded
        // row therefore wins: rows 1 (0) and 2 (1) leave 2, while rows 1 (0) and 2 (0) leave 1. A
        // NULL downloaded is not = 0, so such rows survive these two passes.
        db.execSQL("delete from feed_item_bak where _id in " +
                " (select a._id from feed_item_bak as a where a.downloaded = 0 and exists (select 1 from feed_item_bak as b where  a.feed_id = b.feed_id and a.guid = b.guid and a._id < b._id))");

        // Any duplicates left keep only their smallest _id: rows 1 (0), 2 (1), 3 (1) and 4 (0) end
        // as row 2. A NULL guid never equals another, so those rows are never matched.
        db.execSQL("delete from feed_item_bak where _id in " +
                " (select a._id from feed_item_bak as a where exists (select 1 from feed_item_bak as b where  a.feed_id = b.feed_id and a.guid = b.guid and a._id > b._id))");

        //delete duplicate title and pub date
        db.execSQL("delete from feed_item_bak where _id in " +
                " (select a._id from feed_item_bak as a where a.downloaded = 0 and exists (select 1 from feed_item_bak as b where " +
                "  a.feed_id = b.feed_id" +
                " and a.title = b.title" +
                " and a.pub_date = b.pub_date" +
                " and a._id > b._id))");

        db.execSQL("delete from feed_item_bak where _id in " +
                " (select a._id from feed_item_bak as a where a.downloaded = 0 and exists (select 1 from feed_item_bak as b where " +
                "  a.feed_id = b.feed_id" +
                " and a.title = b.title" +
                " and a.pub_date = b.pub_date" +
                " and a._id < b._id))");

        // The same three passes are repeated on title plus pub_date after the guid passes, so they
        // see only guid survivors; this last pass keeps the smallest remaining _id.
        db.execSQL("delete from feed_item_bak where _id in " +
                " (select a._id from feed_item_bak as a where exists (select 1 from feed_item_bak as b where " +
                "  a.feed_id = b.feed_id" +
                " and a.title = b.title" +
                " and a.pub_date = b.pub_date" +
                " and a._id > b._id))");

        // Both UNIQUE ON CONFLICT IGNORE clauses silently drop any copied row that still collides.
        // The deletes above run first so that they, not insertion order, pick which duplicate
        // survives.
        db.execSQL("CREATE TABLE feed_item (" +
                "_id INTEGER PRIMARY KEY autoincrement," +
                "feed_id INTEGER," +
                "guid TEXT," +
                "title TEXT," +
                "subtitle TEXT," +
                "desc TEXT," +
                "link TEXT," +
                "url TEXT," +
                "type INTEGER," +
                "length INTEGER," +
                "duration INTEGER," +
                "pub_date INTEGER," +
                "image_downloaded INTEGER," +
                "image TEXT," +
                "download_id INTEGER," +
                "downloaded INTEGER," +
                "download_time INTEGER," +
                "download_fail INTEGER default 0 ," +
                "file_name TEXT," +
                "starred INTEGER default 0 ," +
                "play_status INTEGER," +
                "last_position INTEGER," +
                "last_play INTEGER," +
                "add_time INTEGER," +
                "dirty INTEGER," +
                "deleted INTEGER default 0 ," +
                "last_sync INTEGER," +
                "sync_1 TEXT," +
                "image_fail INTEGER default 0 , " +
                "UNIQUE(feed_id, guid) ON CONFLICT IGNORE" +
                " , UNIQUE(feed_id, title, pub_date) ON CONFLICT IGNORE" +
                "  )");

        // select * maps columns by position, so feed_item_bak must hold exactly these 29 columns
        // in this order, with image_fail last.
        db.execSQL(" insert into feed_item select * from feed_item_bak");

        db.execSQL(" drop table feed_item_bak ");
    }

    /**
     * Same rename, create, copy and drop sequence as rebuildFeedTable, but skip_time is normalized
     * before the copy.
     */
    public static void rebuildFeedTableResetSkipTime(SQLiteDatabase db) {
        db.execSQL("alter table feed rename to feed_bak");

        // Applied to the backup before copying: a feed with skip_time 0 arrives as -1, matching
        // the new default, and other values are untouched.
        db.execSQL("update feed_bak set skip_time = -1 where skip_time = 0");

        db.execSQL("CREATE TABLE feed (" +
                "_id INTEGER PRIMARY KEY autoincrement," +
                "url TEXT," +
                "title TEXT," +
                "subtitle TEXT," +
                "link TEXT," +
                "image_url TEXT," +
                "image_updated INTEGER," +
                "image_downloaded INTEGER default 0 ," +
                "image_fail INTEGER default 0 ," +
                "add_time INTEGER," +
                "last_update INTEGER," +
                "last_guid TEXT," +
                "total_num INTEGER," +
                "waiting_download_num INTEGER," +
                "unread_num INTEGER default 0 ," +
                "need_refresh INTEGER default 0 ," +
                "auto_download INTEGER default 0 ," +
                "auto_download_start_time INTEGER," +
                "starred INTEGER default 0 ," +
                "skip_time INTEGER default -1 ," +
                "forward_time INTEGER default 0 ," +
                "rewind_time INTEGER default 0 ," +
                "play_speed REAL default 1 ," +
                "is_local INTEGER default 0 ," +
                "dirty INTEGER," +
                "deleted INTEGER default 0 ," +
                "last_sync INTEGER," +
                "sync_1 TEXT," +
                "last_episode_pub_date INTEGER," +
                "image_color INTEGER default 0 ," +
                "image_text_color INTEGER default 0 ," +
                "notify INTEGER default 0 ," +
                "keep_num INTEGER default 0 ," +
                "last_feeditem_id INTEGER default -1," +
                "item_desc INTEGER default 1 , " +
                "UNIQUE(url) ON CONFLICT IGNORE" +
                "  )");

        // select * is positional, so feed_bak must already hold all 35 columns in this schema's
        // order, as rebuildFeedTable produces. A different column count fails the insert, and a
        // different order puts values in the wrong columns.
        db.execSQL(" insert into feed select * from feed_bak");

        db.execSQL(" drop table feed_bak ");
    }

    public static void trimFeedItemGuids(SQLiteDatabase db) {
        // Only rows that change are rewritten; a NULL guid makes the comparison NULL and is
        // skipped. One-argument trim removes spaces only.
        db.execSQL(" update feed_item set guid = trim(guid)  where guid != trim(guid)");
    }

    public static void addPlaylistStreamTypePath(SQLiteDatabase db) {
        // Three unguarded adds, so none of these columns may exist yet; fixPlaylistDefaults needs
        // type in place.
        db.execSQL("alter table playlist add COLUMN stream  INTEGER default 0 ");
        db.execSQL("alter table playlist add COLUMN type  INTEGER default 0 ");
        db.execSQL("alter table playlist add COLUMN path  TEXT");
    }

    public static void markFeedsDirty(SQLiteDatabase db) {
        // Flags every feed and feed item row as dirty, with no filter.
        db.execSQL(" update feed set dirty = 1 ");
        db.execSQL(" update feed_item set dirty = 1 ");
    }

    public static void removeDefaultPlaylist(SQLiteDatabase db) {
        // Deletes every playlist with a negative _id; delete returns the number of rows removed,
        // which is logged.
        int deletedCount = db.delete("playlist", "_id < 0 ", null);
        Log.i("DbHelper", "removeDefaultPlaylist:" + deletedCount);
    }

    public static void fixPlaylistDefaults(SQLiteDatabase db) {
        // Maps feed_item_starred 0 to -1 and gives pre-defined playlists type -1; other rows keep
        // their values.
        db.execSQL(" update playlist set feed_item_starred = -1 " +
                "where feed_item_starred = 0 ");
        db.execSQL(" update playlist set type = -1 " +
                "where pre_defined = 1 ");
    }

    /**
     * Rewrites every feed_item row with one UPDATE each: desc becomes the text from
     * AppUtils.htmlToText, and type becomes the ordinal of FeedItem.parseMediaType's result.
     */
    public static void updateFeedItemDescAndType(SQLiteDatabase db) {
        Cursor feedItems = null;
        try {
            feedItems = db.rawQuery(" SELECT _id , desc , type from feed_item", null);


            long start = System.currentTimeMillis();
            while (feedItems.moveToNext()) {
                String feedItemId = feedItems.getString(0);
                String description = feedItems.getString(1);
                String type = feedItems.getString(2);

                String desc = AppUtils.htmlToText(description).toString();
                // Storing ordinal() ties the saved numbers to the enum's declaration order;
                // reordering its constants changes what existing rows mean.
                int typeInt = FeedItem.parseMediaType( type ).ordinal();

                String sql = "update feed_item set " +
                        "desc = ? , " +
                        "type = ? " +
                        "where _id = ? ";
                // Values are bound as arguments, so quotes in descriptions need no escaping. The
                // ordinal is passed as a string, and the INTEGER column's affinity stores "2" as
                // 2.
                db.execSQL(sql,
                        new String[]{ desc , "" + typeInt , feedItemId });
            }
            Log.i("SQLiteOpenHelper", "update desc:" + (System.currentTimeMillis() - start));
        } finally {
            if (feedItems != null)
                feedItems.close();
        }
    }

    public static void addFeedIsLocal(SQLiteDatabase db) {
        // Unguarded add; existing feeds become non-local through default 0.
        db.execSQL("alter table feed add COLUMN is_local  INTEGER default 0 ");
    }

    public static void fixImageUpdated(SQLiteDatabase db) {
        // Needs is_local, so addFeedIsLocal must run first; only non-local feeds with a downloaded
        // image are marked.
        db.execSQL(" update feed set image_updated = 1  where " +
                "image_downloaded = 1 and is_local = 0 ");
    }

    public static void addFeedKeepNum(SQLiteDatabase db) {
        if (!hasColumn(db, "feed", "keep_num"))
            db.execSQL("alter table feed add COLUMN keep_num  INTEGER default 0 ");
    }

    public static void createPlaylistFeedItemTable(SQLiteDatabase db) {
        // Plain CREATE TABLE without IF NOT EXISTS, so it fails if playlist_feeditem already
        // exists.
        db.execSQL("CREATE TABLE playlist_feeditem" +
                " ( _id INTEGER PRIMARY KEY autoincrement " +
                ",playlist_id INTEGER" +
                ",feeditem_id INTEGER" +
                ",sort REAL" +
                " ) ");
    }

    public static void addPlaylistLastFeedItemId(SQLiteDatabase db) {
        db.execSQL(" alter table playlist add COLUMN last_feeditem_id  INTEGER default -1");
    }

    public static void addFeedLastFeedItemId(SQLiteDatabase db) {
        // Unguarded, so this must not run after rebuildFeedTable has already created
        // last_feeditem_id on feed.
        db.execSQL(" alter table feed add COLUMN last_feeditem_id  INTEGER default -1");
    }

    public static void clearDownloadIds(SQLiteDatabase db) {
        // Only rows with downloaded = 1 lose their download_id; other rows keep theirs.
        db.execSQL(" update feed_item set download_id = null  where " +
                "downloaded = 1 ");
    }

    public static void addFeedItemDesc(SQLiteDatabase db) {
        // Guarded; existing feeds take item_desc 1, the same default as the rebuilt schema.
        if (!hasColumn(db, "feed", "item_desc"))
            db.execSQL("alter table feed add COLUMN item_desc  INTEGER default 1 ");
    }

    // sets last_guid to the guid of each non-local feed's newest episode
    public static void updateFeedLastGuid( SQLiteDatabase db ) {
        // The subquery picks the feed's item that no other item in that feed outdates by pub_date;
        // if several tie, SQLite uses the first row returned. IS NOT compares NULLs safely, so
        // unchanged feeds are skipped, a NULL last_guid gets filled, and a feed with no items ends
        // with NULL.
        db.execSQL(" update feed set " +
                "last_guid = ( select guid from feed_item fi where " +
                "fi.feed_id = feed._id and " +
                "not exists (" +
                        "         select 1 from feed_item fi1 where fi1.pub_date > fi.pub_date " +
                        "        and fi1.feed_id = feed._id" +
                " )) " +
                "where is_local = 0 and  " +
                "last_guid is not ( select guid from feed_item fi where " +
                "fi.feed_id = feed._id and " +
                "not exists (" +
                "         select 1 from feed_item fi1 where fi1.pub_date > fi.pub_date " +
                "        and fi1.feed_id = feed._id" +
                " )) ");
    }
}
