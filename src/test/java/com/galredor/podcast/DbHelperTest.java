/*
 * Writes a feed with one setting and two items. It then lowers the stored schema version to 42, so
 * the next open runs DbHelper's upgrade from that version. Finally it checks that last_guid now
 * holds the guid of the later item and that item_desc is untouched.
 */
package com.galredor.podcast;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void theUpgradeSetsEachRemoteFeedsNewestGuidAndKeepsItsSettings() {
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues feed = new ContentValues();
        feed.put("_id", 1);
        feed.put("url", "http://garden.example/feed");
        feed.put("last_guid", "old");
        feed.put("item_desc", 1);
        db.insert("feed", null, feed);
        for (int i = 1; i <= 2; i++) {
            ContentValues item = new ContentValues();
            item.put("feed_id", 1);
            item.put("guid", "guid" + i);
            item.put("title", "Episode " + i);
            item.put("pub_date", i * 1000L);
            db.insert("feed_item", null, item);
        }
        // The next helper compares this stored version with its own to decide whether to upgrade.
        db.setVersion(42);
        // Closed so the second helper opens the file afresh and runs the upgrade.
        db.close();

        db = new DbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Cursor cursor = db.rawQuery("select last_guid, item_desc from feed", null);
        cursor.moveToFirst();
        // guid2 belongs to the item with the later pub_date (2000 against 1000) and the higher id.
        assertEquals("guid2", cursor.getString(0));
        assertEquals(1, cursor.getInt(1));
        cursor.close();
        db.close();
    }
}
