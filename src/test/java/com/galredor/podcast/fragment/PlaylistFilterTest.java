/*
 * Tests smart playlist rules under Robolectric. The @Before method seeds two feeds and edits
 * single episode columns. playlist() inserts a user playlist with every filter open plus the given
 * overrides. episodes() reads that playlist's view through the provider, sorted by title, and
 * joins the titles. The first test checks which episodes each option keeps; the second opens the
 * playlist screen and checks that, grouped by feed, newest first applies within each feed.
 */
package com.galredor.podcast.fragment;

import static com.galredor.podcast.fragment.Playlists.HOUR;
import static com.galredor.podcast.fragment.Playlists.feed;
import static com.galredor.podcast.fragment.Playlists.home;
import static com.galredor.podcast.fragment.Playlists.setEpisode;
import static com.galredor.podcast.fragment.Playlists.titles;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.PlaylistSortColumn;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.feed.FeedManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules of a smart playlist: which episodes each option keeps (view_playlist) and the order
 * the playlist screen asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistFilterTest {

    private final FeedManager feeds = new FeedManager(RuntimeEnvironment.getApplication());

    @Before
    public void episodes() {
        feed("Alpha", 4, 1); // ids 1-4, published 4..1 hours ago; 0 and 2 downloaded
        feed("Beta", 2, 0); // ids 5-6, published 1 and 0 hours ago; 0 downloaded
        // As the assertions below read them, play_status 1 makes Alpha 1 finished and 2 makes
        // Alpha 2 in progress; the rest stay unplayed.
        setEpisode(2, "play_status", 1);
        setEpisode(3, "play_status", 2);
        setEpisode(3, "starred", 1);
        setEpisode(3, "type", 1);
        // Alpha 2 is 40 days old and Beta 1 is 10 days old. So pub_days 7 drops both, while
        // pub_days 31 drops only Alpha 2.
        setEpisode(3, "pub_date", System.currentTimeMillis() - 40 * 24 * HOUR);
        // Alpha 3 is deleted and must be missing from every result.
        setEpisode(4, "deleted", 1);
        setEpisode(6, "starred", 1);
        setEpisode(6, "pub_date", System.currentTimeMillis() - 10 * 24 * HOUR);
    }

    /** A playlist with every filter open, then the given options. */
    private int playlist(Object... options) {
        ContentValues values = new ContentValues();
        values.put("name", "Test");
        values.put("pre_defined", 0);
        values.put("all_feed", -1);
        values.put("downloaded", -1);
        values.put("type", -1);
        values.put("sort_column", PlaylistSortColumn.PubDate.code);
        values.put("sort_type", "desc");
        // Options come as name and value pairs, with each value an Integer. A pair replaces the
        // default set above, so playlist("downloaded", 1) turns the open -1 into 1.
        for (int i = 0; i < options.length; i += 2) {
            values.put((String) options[i], (Integer) options[i + 1]);
        }
        return feeds.insertPlaylist(values);
    }

    /**
     * Sorting by title makes the string independent of the playlist's own order; an empty view
     * gives "".
     */
    private static String episodes(int playlistId) {
        ArrayList<String> titles = new ArrayList<>();
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.withAppendedPath(PodcastProvider.playlistViewUri, "" + playlistId),
                new String[] {"title"}, null, null, "title")) {
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
        }
        return String.join(", ", titles);
    }

    @Test
    public void eachOptionKeepsItsEpisodesAndDeletedOnesNeverShow() throws Exception {
        // With every filter open, only the deleted Alpha 3 is missing.
        assertEquals("Alpha 0, Alpha 1, Alpha 2, Beta 0, Beta 1", episodes(playlist()));
        assertEquals("Alpha 0, Beta 0, Beta 1", episodes(playlist("finished", 0, "in_progress", 0)));
        assertEquals("Alpha 1", episodes(playlist("unplayed", 0, "in_progress", 0)));
        assertEquals("Alpha 2", episodes(playlist("unplayed", 0, "finished", 0)));
        // The downloaded episodes are those the seed comments mark: Alpha 0, Alpha 2 and Beta 0.
        assertEquals("Alpha 0, Alpha 2, Beta 0", episodes(playlist("downloaded", 1)));
        assertEquals("Alpha 1, Beta 1", episodes(playlist("downloaded", 0)));
        assertEquals("Alpha 2, Beta 1", episodes(playlist("feed_item_starred", 1)));
        assertEquals("Alpha 2", episodes(playlist("type", 1)));
        assertEquals("Alpha 0, Alpha 1, Beta 0, Beta 1", episodes(playlist("type", 0)));
        assertEquals("Alpha 0, Alpha 1, Beta 0", episodes(playlist("pub_days", 7)));
        assertEquals("Alpha 0, Alpha 1, Beta 0, Beta 1", episodes(playlist("pub_days", 31)));
        // all_feed 1 limits the playlist to the feeds set next; feed id 2 is Beta.
        int beta = playlist("all_feed", 1);
        feeds.setPlaylistFeeds(beta, new ArrayList<>(Arrays.asList(2)));
        assertEquals("Beta 0, Beta 1", episodes(beta));
    }

    @Test
    public void groupedByFeedTheOrderAppliesWithinEachFeed() throws Exception {
        playlist("group_by_feed", 1);
        HomeActivity home = home(new Intent().putExtra("selected_position", -1));
        Waits.until(() -> titles(home).size() == 5);
        // Sorted by date descending: Alpha 1 (3 h) comes before Alpha 0 (4 h) and Alpha 2 (40
        // days). Beta 0 is the newest episode overall, but it still follows every Alpha row
        // because rows are grouped by feed.
        assertEquals(Arrays.asList("Alpha 1", "Alpha 0", "Alpha 2", "Beta 0", "Beta 1"), titles(home));
    }
}
