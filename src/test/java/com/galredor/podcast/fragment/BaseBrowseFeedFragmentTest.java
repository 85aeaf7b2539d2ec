/*
 * Tests searching and browsing the podcast directory. DirectoryServer serves the stub catalogue on
 * a free loopback port, and the directory_url preference points the app at it before
 * AddFeedActivity is built. Each action in AddFeedActivity starts a list activity, which openList
 * rebuilds from the recorded intent. openList then waits for its ListFragment to get an adapter,
 * whose Feed items give the titles compared. Subscribing from a result goes through
 * FeedDetailDialog and is checked by counting provider rows.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.AddFeedActivity;
import com.galredor.podcast.activity.BrowseCategoryActivity;
import com.galredor.podcast.directory.DirectoryServer;
import com.galredor.podcast.feed.Feed;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Search and browse against the directory stand-in, started on a free localhost port. */
@RunWith(RobolectricTestRunner.class)
public class BaseBrowseFeedFragmentTest {

    private HttpServer server;
    private AddFeedActivity addFeed;

    @Before
    public void startDirectory() throws Exception {
        server = DirectoryServer.start(0, new File("stubs/directory/catalogue.tsv"));
        // Set before the activity is built, so the app's directory address is this server's from
        // the start.
        PodcastApplication.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("directory_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        addFeed = Robolectric.buildActivity(AddFeedActivity.class).setup().get();
    }

    @After
    public void stopDirectory() {
        server.stop(0);
    }

    /** Starts the activity the last click started and returns its list once the directory answered. */
    private ListFragment openList(Activity from) throws Exception {
        // The started intent names the activity class, loaded by name so one helper serves search,
        // top list and category.
        Intent next = shadowOf(from).getNextStartedActivity();
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The list fragment sits in android.R.id.content, and its adapter appears once the
        // directory's answer is loaded.
        final ListFragment list = (ListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        Waits.until(() -> list.getListAdapter() != null);
        return list;
    }

    private static List<String> titles(ListFragment list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            // Each adapter item is a Feed, read for its title.
            titles.add(((Feed) list.getListAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void searchListsOnlyTheMatchingPodcastsAndSubscribingAddsOne() throws Exception {
        ((EditText) addFeed.findViewById(R.id.add_feed_search_input)).setText("history");
        addFeed.findViewById(R.id.add_feed_search_button).performClick();
        ListFragment results = openList(addFeed);
        // Only the two podcasts matching history come back, in this order.
        assertEquals(Arrays.asList("The History of Science", "Local History Walks"), titles(results));

        // Position 1 picks Local History Walks.
        results.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        FeedDetailDialog detail = (FeedDetailDialog) results.getFragmentManager().findFragmentByTag("feed detail dialog");
        final Button add = ((AlertDialog) detail.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        Waits.until(add::isEnabled);
        add.performClick();
        // Subscribing writes two items and one feed, the one picked.
        Waits.until(() -> count("item") == 2);
        assertEquals(1, count("feed"));
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(PodcastProvider.feedUri,
                new String[] {"title"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("Local History Walks", c.getString(0));
        }
    }

    @Test
    public void browseListsTheTopListAndTheChosenCategory() throws Exception {
        addFeed.findViewById(R.id.add_feed_browse_popular).performClick();
        assertEquals(Arrays.asList("The History of Science", "Open Source Radio", "Morning News Digest"),
                titles(openList(addFeed)));

        addFeed.findViewById(R.id.add_feed_browse_category).performClick();
        Intent next = shadowOf(addFeed).getNextStartedActivity();
        BrowseCategoryActivity categories = Robolectric.buildActivity(BrowseCategoryActivity.class, next).setup().get();
        ListView list = ((ListFragment) categories.getSupportFragmentManager().findFragmentById(android.R.id.content)).getListView();
        // The last row of the category list is the one this test picks.
        int technology = list.getCount() - 1;
        // The row's own view is passed, so the click carries a view as a real tap would.
        list.performItemClick(list.getAdapter().getView(technology, null, list), technology, technology);
        // The chosen category lists two podcasts.
        assertEquals(Arrays.asList("Open Source Radio", "Kernel Notes"), titles(openList(categories)));
    }

    /**
     * The name feed counts feed rows; any other name counts feed item rows.
     */
    private static int count(String table) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                table.equals("feed") ? PodcastProvider.feedUri : PodcastProvider.feedItemUri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
