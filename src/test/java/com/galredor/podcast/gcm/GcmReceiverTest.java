/*
 * Checks that a push broadcast naming a subscribed feed's URL makes the app fetch and store that
 * feed. Before each test a local DirectoryServer serves files on a free port, and after each test
 * it is stopped. The test inserts a feed row with no episodes pointing at the server, sends the
 * RECEIVE broadcast, and polls the episode count for that feed until it reaches two.
 */
package com.galredor.podcast.gcm;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.Waits;
import com.galredor.podcast.directory.DirectoryServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GcmReceiverTest {

    private HttpServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, and the test reads it back from the server's
        // address to build the feed URL.
        server = DirectoryServer.start(0, new File("stubs/directory/catalogue.tsv"));
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, so the next test can start its own.
        server.stop(0);
    }

    /**
     * Counts the episode rows whose feed_id matches, closing the cursor before returning the
     * count.
     */
    private int episodes(long feedId) {
        Cursor cursor = app.getContentResolver().query(PodcastProvider.feedItemUri, new String[]{"_id"},
                "feed_id = ?", new String[]{"" + feedId}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void aPushMessageForASubscribedFeedUpdatesIt() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/morning-news.xml";
        ContentValues feed = new ContentValues();
        feed.put("url", url);
        feed.put("title", "Morning News Digest");
        // add_time and last_update are set to 1000 ms, a time far before the current time that the
        // push message carries.
        feed.put("add_time", 1000L);
        feed.put("last_update", 1000L);
        // The provider returns the new row's URI, and its last path segment is the feed's id.
        final long feedId = Long.parseLong(app.getContentResolver().insert(PodcastProvider.feedUri, feed).getLastPathSegment());
        assertEquals(0, episodes(feedId));

        // The category is the app's package, and feed_url must match the stored URL exactly for
        // this feed to be picked.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.galredor.podcast")
                .putExtra("feed_url", url)
                .putExtra("last_update", "" + System.currentTimeMillis()));
        // The update runs in the background, so the test polls until the feed's two served
        // episodes are stored.
        Waits.until(() -> episodes(feedId) == 2);
    }
}
