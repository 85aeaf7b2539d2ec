/*
 * Runs FeedParser and FeedItemIterator against XML files served over HTTP by a JDK HttpServer on
 * the loopback address. Each test opens a parser for one file and calls parseFeed for the channel
 * first. It then takes an iterator, rootTagIterator for all items or tagIterator bounded by a
 * guid, drains it into a list and closes the parser. The assertions cover channel fields, item
 * fields and their fallbacks, guid-bounded scans, and pages or items that fail to parse.
 */
package com.galredor.podcast.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParserException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** FeedParser and FeedItemIterator over the feeds in src/test/resources/feeds, fetched from localhost. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // Each request path is looked up as a classpath resource under /feeds and sent whole,
            // with status 200 and its exact length.
            try (InputStream in = getClass().getResourceAsStream("/feeds" + ex.getRequestURI().getPath())) {
                byte[] body = in.readAllBytes();
                ex.sendResponseHeaders(200, body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for exchanges still open.
        server.stop(0);
    }

    private FeedParser open(String file) throws Exception {
        // The URL is given without a scheme; the 1000L passed first comes back as the feed's last
        // update time.
        return new FeedParser(1000L, "127.0.0.1:" + server.getAddress().getPort() + "/" + file);
    }

    /**
     * Drains the iterator with hasNext and next, keeping feed order.
     */
    private static List<FeedItem> items(FeedItemIterator it) {
        List<FeedItem> items = new ArrayList<>();
        while (it.hasNext()) {
            items.add(it.next());
        }
        return items;
    }

    @Test
    public void readsTheChannelAndEveryItemShape() throws Exception {
        FeedParser parser = open("shapes.xml");
        Feed feed = parser.parseFeed();
        assertEquals("Shapes", feed.getTitle());
        assertEquals("http://shapes.example/", feed.getLink());
        assertEquals("Items of every shape.", feed.getDescription());
        assertEquals("http://shapes.example/cover.png", feed.getImageUrl());
        assertEquals(1000L, feed.getLastUpdateTime());

        FeedItemIterator it = parser.rootTagIterator();
        List<FeedItem> items = items(it);
        parser.close();
        // The item without an enclosure is left out.
        assertEquals(3, items.size());
        // Leaving out the item without an enclosure does not mark the feed invalid.
        assertFalse(it.isInvalidFeed());

        FeedItem full = items.get(0);
        assertEquals("full-1", full.getGuid());
        assertEquals(1704182400000L, full.getPubDate());
        assertEquals("Hello world", full.getDescription());
        assertEquals("Sub", full.getSubtitle());
        assertEquals(3723, full.getDuration());
        assertEquals("http://shapes.example/full.png", full.getThumbnailUrl());
        assertEquals("http://shapes.example/full.mp3", full.getUrl());
        assertEquals(1234567, full.getFileSize());
        assertEquals(MediaType.AUDIO, full.getMediaType());

        FeedItem odd = items.get(1);
        // No guid: the enclosure url stands in; an unreadable date or length becomes 0.
        assertEquals("http://shapes.example/clip.mp4", odd.getGuid());
        assertEquals(0, odd.getPubDate());
        assertEquals(0, odd.getFileSize());
        assertEquals(95, odd.getDuration());
        assertEquals(MediaType.VIDEO, odd.getMediaType());

        assertEquals(1704092400000L, items.get(2).getPubDate());
    }

    @Test
    public void theLastSeenGuidEndsANewestFirstScanOrStartsAnOldestFirstOne() throws Exception {
        FeedParser parser = open("shapes.xml");
        parser.parseFeed();
        // With true the scan stops on reaching the clip's guid, which leaves one item before it.
        assertEquals(1, items(parser.tagIterator("http://shapes.example/clip.mp4", true)).size());
        parser.close();

        parser = open("shapes.xml");
        parser.parseFeed();
        // With false the scan starts past the clip's guid and yields only the item after it, whose
        // guid is oldest.
        List<FeedItem> after = items(parser.tagIterator("http://shapes.example/clip.mp4", false));
        parser.close();
        assertEquals(1, after.size());
        assertEquals("oldest", after.get(0).getGuid());
    }

    @Test
    public void aPageWithoutAChannelIsNoFeedAndItemsWithoutAudioMakeItInvalid() throws Exception {
        try {
            // A page without a channel makes parseFeed throw XmlPullParserException; reaching
            // fail() means it returned normally.
            open("nofeed.xml").parseFeed();
            fail();
        } catch (XmlPullParserException expected) {
        }
        FeedParser parser = open("noaudio.xml");
        assertEquals("Text only", parser.parseFeed().getTitle());
        FeedItemIterator it = parser.rootTagIterator();
        // The channel still parses, but with no audio item the iterator yields nothing and reports
        // the feed invalid.
        assertFalse(it.hasNext());
        assertTrue(it.isInvalidFeed());
    }

    @Test
    public void anItemThatFailsHalfwayIsLeftOutAndTheItemsAfterItAreRead() throws Exception {
        FeedParser parser = open("broken.xml");
        parser.parseFeed();
        List<FeedItem> items = items(parser.rootTagIterator());
        parser.close();
        // The failing item is dropped and reading goes on; the second item kept has guid 3.
        assertEquals(2, items.size());
        assertEquals("3", items.get(1).getGuid());
    }
}
