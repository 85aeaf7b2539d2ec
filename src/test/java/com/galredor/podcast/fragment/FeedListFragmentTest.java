/*
 * Runs the home screen's feed list against feeds served by a loopback HttpServer: startServer
 * serves each feed name as RSS built from the ITEM template, plus one cover image, and subscribe
 * saves a feed with its episodes. Tests read the cards after forcing a layout, since the host
 * draws no frames, and publish a new episode by adding to walks before a refresh. Refresh is
 * started once by a swipe gesture and once by running RefreshJob and the DownloadService it
 * starts, each checked through the cards or stored counts and the new-episode notification. The
 * server starts before and stops after every test.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobProxy;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.JobCat;
import com.evernote.android.job.v21.PlatformJobService;
import com.galredor.podcast.JobCreator;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.RefreshJob;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.download.DownloadService;
import com.galredor.podcast.feed.Feed;
import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.feed.FeedParser;
import com.galredor.podcast.feed.CoverDownloadRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

/** The feed list: cards, sort, unsubscribe and pull-to-refresh, against feeds served on localhost. */
@RunWith(RobolectricTestRunner.class)
public class FeedListFragmentTest {

    /**
     * Formatted with title, guid, publish date and the name used in the enclosure URL, in that
     * order.
     */
    private static final String ITEM = "<item><title>%s</title><guid>%s</guid><pubDate>%s</pubDate>"
            + "<enclosure url=\"http://127.0.0.1/%s.mp3\" length=\"10\" type=\"audio/mpeg\"/></item>";

    private HttpServer server;
    private String base;
    /** The episodes of "Walks.xml", newest first; a test adds one to publish it. */
    private final List<String> walks = new ArrayList<>();
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free loopback port; base is then built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The path minus its leading slash names what to serve, so "/Apples.xml" gives
            // "Apples.xml".
            String name = ex.getRequestURI().getPath().substring(1);
            // cover.png comes from a file and Walks.xml from walks; any other name becomes a
            // channel titled by the name without ".xml" holding only the Zebra 1 episode, which is
            // why Apples and Zebra each show one.
            byte[] body = name.equals("cover.png") ? Files.readAllBytes(Paths.get("stubs/directory/cover.png"))
                    : feed(name.replace(".xml", ""), name.equals("Walks.xml") ? walks : List.of(
                            String.format(ITEM, "Zebra 1", "z1", "Mon, 01 Jan 2024 08:00:00 GMT", "z1"))).getBytes(StandardCharsets.UTF_8);
            // The length is sent before the body, so it must equal the bytes written.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Walk 2 goes in before Walk 1, so walks starts newest first.
        walks.add(String.format(ITEM, "Walk 2", "w2", "Tue, 02 Jan 2024 08:00:00 GMT", "w2"));
        walks.add(String.format(ITEM, "Walk 1", "w1", "Mon, 01 Jan 2024 08:00:00 GMT", "w1"));
        // The host's part: the app's storage is mounted.
        ShadowEnvironment.setExternalStorageState(new FeedManager(app).getStorageFolder(), Environment.MEDIA_MOUNTED);
        PodcastApplication.getPreferences(app).edit().putBoolean("is_first_run", false).commit();
        // The static flag is reset, since it would otherwise carry over between tests in the same
        // process.
        PodcastApplication.feedsUpdated = false;
        // The host's clock starts near 0; the app's "now" is today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @After
    public void stopServer() {
        // stop(0) closes the server without waiting for open exchanges.
        server.stop(0);
    }

    private String feed(String title, List<String> items) {
        // Every channel's itunes:image points at this server's cover.png, so a cover fetch stays
        // on localhost.
        return "<?xml version=\"1.0\"?><rss xmlns:itunes=\"http://www.itunes.com/dtds/podcast-1.0.dtd\"><channel><title>"
                + title + "</title><itunes:image href=\"" + base + "cover.png\"/>" + String.join("", items) + "</channel></rss>";
    }

    /** Subscribes as the add-feed dialog does: parse, save with the episodes, fetch the cover if asked. */
    private void subscribe(String name, boolean cover) throws Exception {
        FeedParser parser = new FeedParser(System.currentTimeMillis(), base + name);
        Feed feed = parser.parseFeed();
        // The parsed feed is given the server URL explicitly before it is saved.
        feed.setUrl(base + name);
        new FeedManager(app).saveFeed(feed, parser.rootTagIterator());
        // The parser is closed only after saveFeed has used its rootTagIterator.
        parser.close();
        if (cover) {
            final boolean[] done = {false};
            // The cover request runs on the io scheduler; the one-element array lets the
            // subscriber mark completion for the wait below.
            new CoverDownloadRequest(app, feed.getFeedId(), feed.getImageUrl(), feed.getUrl()).observe()
                    .subscribeOn(Schedulers.io()).subscribe(o -> done[0] = true);
            Waits.until(() -> done[0]);
        }
    }

    private static RecyclerView list(HomeActivity home) throws Exception {
        final RecyclerView list = (RecyclerView) home.findViewById(android.R.id.list);
        // Cards arrive asynchronously; without the layout below the list has no child views to
        // read.
        Waits.until(() -> list.getAdapter().getItemCount() > 0);
        layout(list);
        return list;
    }

    private static void layout(View view) {
        // Posted work runs first so the adapter's pending updates are in before measuring.
        shadowOf(Looper.getMainLooper()).idle();
        View root = view.getRootView();
        // Measuring the root at exactly 480 by 800 pixels and laying it out creates the visible
        // card views.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** Title, waiting-download count and unread count of each card, top to bottom. */
    private static List<String> cards(RecyclerView list) {
        layout(list);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View card = list.getChildAt(i);
            // Each entry reads like "Walks 2 0": title, waiting-download count, unread count.
            cards.add(text(card, R.id.feedlist_feed_title) + " " + text(card, R.id.feedlist_feed_undownload_count)
                    + " " + text(card, R.id.feedlist_feed_queue_count));
        }
        return cards;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void eachSubscriptionShowsItsCardWithCountsAndCover() throws Exception {
        subscribe("Walks.xml", true);
        subscribe("Zebra.xml", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = list(home);
        // Every episode counts as waiting for download here: two for Walks, one for Zebra.
        assertEquals(List.of("Walks 2 0", "Zebra 1 0"), cards(list));
        assertTrue(text(list.getChildAt(0), R.id.feedlist_feed_lastupdate).startsWith("Updated "));
        final ImageView cover = (ImageView) list.getChildAt(0).findViewById(R.id.feedlist_feed_image);
        // The bitmap loads asynchronously, so the test polls until the drawable becomes a
        // BitmapDrawable.
        Waits.until(() -> cover.getDrawable() instanceof BitmapDrawable);
        // No cover yet: the letter placeholder.
        assertTrue(((ImageView) list.getChildAt(1).findViewById(R.id.feedlist_feed_image)).getDrawable() instanceof TextDrawable);
    }

    @Test
    public void sortingByTitleAndUnsubscribingByLongPress() throws Exception {
        subscribe("Walks.xml", false);
        subscribe("Zebra.xml", false);
        subscribe("Apples.xml", false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = list(home);
        // Before sorting, the cards stand in the order the feeds were subscribed.
        assertEquals(List.of("Walks 2 0", "Zebra 1 0", "Apples 1 0"), cards(list));

        shadowOf(home).clickMenuItem(R.id.action_sort_feed);
        AlertDialog sort = (AlertDialog) ShadowDialog.getLatestDialog();
        // The sort dialog's first choice sorts by title and is stored as feed_sort 0.
        sort.getListView().performItemClick(null, 0, 0);
        Waits.until(() -> cards(list).get(0).startsWith("Apples"));
        assertEquals(List.of("Apples 1 0", "Walks 2 0", "Zebra 1 0"), cards(list));
        assertEquals(0, PodcastApplication.getPreferences(app).getInt("feed_sort", -1));

        View zebra = list.getChildAt(2);
        // The long press is a real touch: down 10 pixels inside the Zebra card, the looper idled
        // 100 ms past the long-press timeout so the callback fires, then up.
        long now = SystemClock.uptimeMillis();
        float x = zebra.getX() + 10, y = zebra.getY() + 10;
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's list is found by searching the dialog's view tree.
        AbsListView actions = find(sheet.getWindow().getDecorView(), AbsListView.class);
        // Its first action unsubscribes: the adapter drops to two items and Zebra's card is gone.
        actions.performItemClick(actions.getAdapter().getView(0, null, actions), 0, actions.getAdapter().getItemId(0));
        Waits.until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(List.of("Apples 1 0", "Walks 2 0"), cards(list));
    }

    /**
     * Depth-first search that returns the first view of the type, the starting view included, or
     * null when none matches.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pullToRefreshStoresTheNewEpisodeCountsItAndNotifies() throws Exception {
        subscribe("Walks.xml", true);
        // The user asked for new-episode notifications of this feed.
        ContentValues notify = new ContentValues();
        notify.put("notify", 1);
        // Feed id 1, the only subscription here, gets notify 1 before Home opens.
        app.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedIdUri, 1), notify, null, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView list = list(home);
        assertEquals(List.of("Walks 2 0"), cards(list));

        // Inserting at index 0 keeps walks newest first; the server serves Walk 3 from now on.
        walks.add(0, String.format(ITEM, "Walk 3", "w3", "Wed, 03 Jan 2024 08:00:00 GMT", "w3"));
        final View refresh = home.findViewById(R.id.swipe_refresh_layout);
        long now = SystemClock.uptimeMillis();
        // A drag from y 100 down to 700 in 20-pixel steps, then an up event, makes the pull
        // gesture.
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 120; y <= 700; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_UP, 200, 700, 0));
        // The gesture must leave the spinner running before the refresh listener is invoked.
        assertTrue(((SwipeRefreshLayout) refresh).isRefreshing());
        // The spinner's animation would end in the refresh; the host draws no frames, so the test calls it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // After the refresh Walks has three episodes waiting, so its card reads "Walks 3 0".
        Waits.until(() -> cards(list).equals(List.of("Walks 3 0")));

        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted asynchronously under id 3, so the test polls for it.
        Waits.until(() -> shadowOf(nm).getNotification(3) != null);
        Notification n = shadowOf(nm).getNotification(3);
        assertEquals("Walk 3", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Walks", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Walk 3", lines[0].toString());
        // The feed's cover, found by the feed's URL.
        assertTrue(n.getLargeIcon() != null);

        // Waiting for the spinner to stop makes sure the refresh is done before the drawer header
        // is read.
        Waits.until(() -> !((SwipeRefreshLayout) refresh).isRefreshing());
                DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // The drawer opens without animation; a second of idling lets its header update.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String lastUpdate = ((TextView) home.findViewById(R.id.drawer_header_last_update)).getText().toString();
        // Passing lastUpdate as the message shows the full header text if the assertion fails.
        assertTrue(lastUpdate, lastUpdate.endsWith(home.getString(R.string.drawer_last_update_is_manual)));
    }

    @Test
    public void thePeriodicJobRefreshesTheSameWayThroughDownloadService() throws Exception {
        subscribe("Walks.xml", false);
        ContentValues notify = new ContentValues();
        notify.put("notify", 1);
        app.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedIdUri, 1), notify, null, null);
        walks.add(0, String.format(ITEM, "Walk 3", "w3", "Wed, 03 Jan 2024 08:00:00 GMT", "w3"));
        // Two days on, on a network the user allows.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 2 * 86400000L);
        PodcastApplication.getPreferences(app).edit()
                .putBoolean("download_wifi_only", false).putBoolean("download_charging_only", false).commit();
        // JobManager needs the app's JobCreator to build RefreshJob from its tag.
        JobManager.create(app).addJobCreator(new JobCreator());
        // An execution window of 1 to 2 ms makes the request due almost at once.
        JobRequest request = new JobRequest.Builder(RefreshJob.TAG).setExecutionWindow(1, 2).build();

        // The host runs the job when it is due, then the service the job started.
        assertEquals(Job.Result.SUCCESS, new JobProxy.Common(Robolectric.setupService(PlatformJobService.class),
                new JobCat(), request.getJobId()).executeJobRequest(request));
        Intent service;
        do { // android-job starts its own reschedule service first
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(DownloadService.class.getName()));
        // The service is built and fed the job's intent through onStartCommand directly, since the
        // host starts nothing by itself.
        Robolectric.buildIntentService(DownloadService.class).create().get().onStartCommand(service, 0, 1);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Waits.until(() -> shadowOf(nm).getNotification(3) != null);
        assertEquals("Walk 3", shadowOf(nm).getNotification(3).extras.getString(Notification.EXTRA_TITLE));
        try (Cursor c = app.getContentResolver().query(PodcastProvider.feedUri,
                new String[] {"total_num", "waiting_download_num"}, null, null, null)) {
            c.moveToFirst();
            // One query row gives both counts: Walks now has 3 episodes in total and 3 waiting for
            // download.
            assertEquals("3 3", c.getInt(0) + " " + c.getInt(1));
        }
    }
}
