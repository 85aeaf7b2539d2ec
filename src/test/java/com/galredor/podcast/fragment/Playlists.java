package com.galredor.podcast.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.DrawerItem;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.feed.Feed;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.FeedManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Data and screen reading shared by the playlist tests.
 */
final class Playlists {

    /**
     * Milliseconds in an hour: 60 * 60 * 1000 = 3,600,000.
     */
    static final long HOUR = 3600_000L;

    /** The controller of the last home screen started. */
    static ActivityController<HomeActivity> controller;

    /**
     * Subscribes to a feed through FeedManager: episodes "title 0".. an hour apart, the first the
     * oldest, the last published {@code hoursAgo} hours ago; the even ones downloaded. Ids follow
     * the order of saving, from 1.
     */
    static void feed(String title, int episodes, int hoursAgo) {
        Feed feed = new Feed();
        feed.setTitle(title);
        feed.setUrl("http://127.0.0.1/" + title + ".xml");
        List<FeedItem> items = new ArrayList<>();
        // hoursAgo is an int, but multiplying by the long HOUR makes the product a long, so large
        // values do not overflow int.
        long newest = System.currentTimeMillis() - hoursAgo * HOUR;
        for (int i = 0; i < episodes; i++) {
            FeedItem item = new FeedItem();
            item.setTitle(title + " " + i);
            item.setGuid(title + i);
            item.setUrl("http://127.0.0.1/" + title + i + ".mp3");
            // Example: 3 episodes, hoursAgo 2: "0" is 4 h old, "1" is 3 h old and "2" is 2 h old,
            // so the last is the newest.
            item.setPubDate(newest - (episodes - 1 - i) * HOUR);
            // The downloaded flag travels in the "played" slot (see FeedManager.saveFeedItems).
            item.setDownloaded(i % 2 == 0);
            items.add(item);
        }
        // FeedManager gives ids in saving order, so episode i gets id i + 1 when the database
        // starts empty.
        new FeedManager(RuntimeEnvironment.getApplication()).saveFeed(feed, items.iterator());
    }

    /** Sets one column of an episode, as the player or the episode menu does. */
    static void setEpisode(int id, String column, long value) {
        ContentValues values = new ContentValues();
        values.put(column, value);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Uri.withAppendedPath(PodcastProvider.feedItemUri, "" + id), values, null, null);
    }

    /** Starts the home screen past the first-run wizard and waits for the drawer's playlists. */
    static HomeActivity home(Intent intent) throws Exception {
        PodcastApplication.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_run", false).commit();
        // The player is static and outlives a test. Clearing it keeps one test's playback out of
        // this home screen.
        PodcastApplication.player = null;
        // Kept in a static field so tests can recreate or tear down the screen later.
        controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        HomeActivity home = controller.get();
        // Playlist rows reach the drawer after setup. More than 7 rows is the sign waited for that
        // they are in.
        com.galredor.podcast.Waits.until(() -> drawer(home).getCount() > 7);
        return home;
    }

    static ListView drawer(Activity home) {
        return (ListView) home.findViewById(R.id.navigation_drawer);
    }

    /** The drawer's entries, playlists with their counts: "Podcasts, Playlists, Unplayed 3, ..". */
    static String drawerEntries(Activity home) {
        StringBuilder text = new StringBuilder();
        ListView drawer = drawer(home);
        for (int i = 0; i < drawer.getCount(); i++) {
            DrawerItem item = (DrawerItem) drawer.getItemAtPosition(i);
            // Null rows are skipped and leave no gap or comma in the text.
            if (item != null) {
                text.append(text.length() > 0 ? ", " : "").append(item.getTitle())
                        .append(item.getType() == 3 ? " " + item.getCountText() : "");
            }
        }
        return text.toString();
    }

    /** Taps the drawer row titled {@code title}. */
    static void choose(Activity home, String title) {
        ListView drawer = drawer(home);
        for (int i = 0; i < drawer.getCount(); i++) {
            DrawerItem item = (DrawerItem) drawer.getItemAtPosition(i);
            if (item != null && item.getTitle().equals(title)) {
                // No row view is passed; position and id are both the row index.
                drawer.performItemClick(null, i, i);
                // Runs the work the click posted to the main looper, so the caller sees the new
                // screen.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A missing title fails the test instead of tapping nothing.
        throw new AssertionError(title + " not in the drawer");
    }

    /** The episode list on screen, laid out as on a phone. */
    static RecyclerView list(Activity home) {
        View root = home.getWindow().getDecorView();
        // A fixed 1080x1920 measure and layout, because a RecyclerView has no child rows to read
        // until it is laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return (RecyclerView) home.findViewById(R.id.container).findViewById(android.R.id.list);
    }

    /** The episode titles the playlist screen shows, top to bottom. */
    static List<String> titles(Activity home) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = list(home);
        // A screen without the list gives an empty list of titles.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.feeditemlist_item_title))
                    .getText().toString());
        }
        return titles;
    }

    /** The dialog on top, laid out so its list rows exist. */
    static AlertDialog dialog() {
        // Idle first so a dialog shown by a posted call already exists.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types into the dialog's text box and presses OK (the dialog answers on the main looper). */
    static void answer(int textBox, String text) {
        AlertDialog dialog = dialog();
        ((TextView) dialog.findViewById(textBox)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps rows of the dialog's choice list, then OK. */
    static void tick(int... rows) {
        AlertDialog dialog = dialog();
        for (int row : rows) {
            // Each tap toggles a row, so listing a row twice leaves it unticked.
            dialog.getListView().performItemClick(null, row, row);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity or service start naming {@code component}, skipping others. */
    static Intent nextStarted(Class<?> component, boolean service) {
        Intent intent;
        // Each call consumes the intents it reads: skipped ones are gone for the next call.
        do {
            intent = service ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                    : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(component.getName()));
        // Null when no matching start is left in the queue.
        return intent;
    }

    private Playlists() {
    }
}
