/*
 * Base class for tests that subscribe to a feed served locally. subscribe() prepares the emulated
 * device, starts an HTTP server, parses the feed, stores it with its items, then waits for the
 * cover download; stop() shuts the server. Subclasses open the detail screen with openDetail(),
 * act on rows through menu() and finish downloads with complete(). They read provider columns back
 * as joined strings through items() and feeds(). HostDownloadManager answers the app's download
 * queries from the requests complete() has filled in.
 */
package com.galredor.podcast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galredor.podcast.activity.FeedDetailActivity;
import com.galredor.podcast.directory.DirectoryServer;
import com.galredor.podcast.feed.Feed;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.FeedItemIterator;
import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.feed.FeedParser;
import com.galredor.podcast.widget.ActionMenuDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A feed of our own on localhost (src/test/resources/feeds/garden.xml, its audio from the directory
 * stand-in), subscribed through FeedParser and FeedManager as the add-feed dialog does, with its cover.
 * The test plays the host's part: mounted storage, an enabled system DownloadManager whose downloads
 * the test fetches itself (complete()), and whose query reports the file it wrote.
 */
@Config(shadows = LocalFeed.HostDownloadManager.class, qualifiers = "h1000dp")
public abstract class LocalFeed {

    protected HttpServer server;
    /**
     * Root URL with the port the server actually bound; it replaces {base} in the feed file so the
     * feed's links point back at this server.
     */
    protected String base;
    protected Application app;
    protected Feed feed;
    protected DownloadManager downloads;
    /** What the feed's server answers: the feed as subscribed, or later with a new episode. */
    protected String feedFile = "garden.xml";

    @Before
    public void subscribe() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The id set is static and outlives a single test, so it is emptied before each
        // subscription.
        PodcastApplication.downloadIds.clear();
        // The first storage volume the app lists is reported as mounted, so code that checks
        // external storage finds it usable.
        ShadowEnvironment.setExternalStorageState(new File(StorageUtils.getStorageVolumes(app)[0].path),
                Environment.MEDIA_MOUNTED);
        // Registers a package under the downloads provider's name, so the app finds the system
        // download component installed.
        PackageInfo provider = new PackageInfo();
        provider.packageName = "com.android.providers.downloads";
        shadowOf(app.getPackageManager()).installPackage(provider);
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clears the first-run flag so the app skips its first-start flow.
        PodcastApplication.getPreferences(app).edit().putBoolean("is_first_run", false).commit();
        downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The host numbers downloads from 0; a real DownloadManager starts at 1, and the app reads 0 as "none".
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/")));

        // Port 0 is passed, so the real port is read back from the server's address rather than
        // fixed.
        server = DirectoryServer.start(0, new File("stubs/directory/catalogue.tsv"));
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Paths ending in .xml get the current feedFile with {base} filled in, e.g.
        // /test/garden.xml; any other path under /test/ gets the bytes of episode.wav.
        server.createContext("/test/", ex -> {
            byte[] data = ex.getRequestURI().getPath().endsWith(".xml")
                    ? new String(Files.readAllBytes(new File("src/test/resources/feeds/" + feedFile).toPath()),
                            StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8)
                    : Files.readAllBytes(new File("stubs/directory/episode.wav").toPath());
            // The exact length is sent, so the response carries a fixed Content-Length and the
            // client knows where the body ends.
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
            ex.close();
        });
        String url = base + "/test/garden.xml";
        FeedParser parser = new FeedParser(System.currentTimeMillis(), url);
        // parseFeed() runs before rootTagIterator(); the iterator then yields the items in
        // document order.
        feed = parser.parseFeed();
        feed.setUrl(url);
        feed.setAddTime(feed.getLastUpdateTime());
        feed.setSkipTime(-1);
        ArrayList<FeedItem> items = new ArrayList<>();
        FeedItemIterator it = parser.rootTagIterator();
        while (it.hasNext()) {
            items.add(it.takeNext());
        }
        final FeedManager feedManager = new FeedManager(app);
        feedManager.saveFeed(feed, items.listIterator());
        final boolean[] done = new boolean[1];
        // The cover download runs on its own thread while Waits keeps the main looper running, so
        // anything it posts to the main thread can run. The flag lives in a one-element array
        // because a lambda can only capture effectively final locals.
        new Thread(() -> {
            feedManager.downloadFeedImage(feed.getFeedId(), feed.getImageUrl(), url);
            done[0] = true;
        }).start();
        Waits.until(() -> done[0]);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Opens the feed's detail screen as PlayerDrawerActivity.openFeedDetailById does, showing all episodes. */
    protected FeedDetailActivity openDetail() throws Exception {
        final FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                new Intent(app, FeedDetailActivity.class).putExtra("feed_id", feed.getFeedId())).setup().get();
        // The load-all row appears only after the list has loaded. Clicking it and waiting for
        // three children makes every later row index point at a bound row.
        Waits.until(() -> detail.findViewById(R.id.feed_detail_load_all_item).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.feed_detail_load_all_item).performClick();
        Waits.until(() -> rows(detail).getChildCount() == 3);
        return detail;
    }

    protected static RecyclerView rows(FeedDetailActivity detail) {
        return (RecyclerView) detail.findViewById(android.R.id.list);
    }

    /** Long-presses a row and taps the named entry of its action sheet, once the row shows the item's new state. */
    protected static void menu(FeedDetailActivity detail, int row, int entry) throws Exception {
        // Each attempt forces a measure and layout so the rows rebind, long-presses the row and
        // scans the newest dialog's grid for an entry containing the string. If none matches, it
        // dismisses the sheet and returns false, so Waits retries after running the main looper.
        Waits.until(() -> {
            // The list rebinds its rows at its next layout.
            View root = detail.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            rows(detail).getChildAt(row).performLongClick();
            ActionMenuDialog sheet = (ActionMenuDialog) ShadowDialog.getLatestDialog();
            // The grid is reached through the dialog's content view: its first child, then that
            // view's first child.
            GridView grid = (GridView) ((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (grid.getAdapter().getItem(i).toString().contains(detail.getString(entry))) {
                    // The position is passed as both the position and the id.
                    grid.performItemClick(null, i, i);
                    return true;
                }
            }
            sheet.dismiss();
            return false;
        });
        // Runs the work the chosen entry posted to the main thread before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The host fetches the enqueued download into its destination and sends DOWNLOAD_COMPLETE. */
    protected File complete(long id) throws Exception {
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
        File file = new File(request.getDestination().getPath());
        // Fetches the request's URI, normally this test's server, into the destination path.
        // Files.copy fails if the file already exists, so each id can be completed only once per
        // run.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.copy(in, file.toPath());
        }
        // Status and size are set on the request so the HostDownloadManager query reports them to
        // the app.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request.setTotalSize(file.length());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        return file;
    }

    /** One column of the feed's episodes, by _id, joined with "|". */
    protected String items(String column) {
        return column(PodcastProvider.feedItemUri, column);
    }

    protected String feeds(String column) {
        return column(PodcastProvider.feedUri, column);
    }

    private String column(Uri uri, String column) {
        // Rows come sorted by _id and joined with "|", e.g. values a and b give "a|b" and no rows
        // give "". A null value appears as the text null.
        try (Cursor c = app.getContentResolver().query(uri, new String[] {column}, null, null, "_id")) {
            StringBuilder b = new StringBuilder();
            while (c.moveToNext()) {
                b.append(b.length() > 0 ? "|" : "").append(c.getString(0));
            }
            return b.toString();
        }
    }

    /** The host's DownloadManager query, with the local file name Robolectric leaves out. */
    @Implements(DownloadManager.class)
    public static class HostDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor c = new MatrixCursor(new String[] {DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            // Only the first id in the query is looked up. An unknown id yields an empty cursor,
            // and a known one yields a single row of status, destination path and size.
            DownloadManager.Request r = getRequest(shadowOf(query).getIds()[0]);
            if (r != null) {
                ShadowRequest s = shadowOf(r);
                c.addRow(new Object[] {s.getStatus(), s.getDestination().getPath(), s.getTotalSize()});
            }
            return c;
        }
    }
}
