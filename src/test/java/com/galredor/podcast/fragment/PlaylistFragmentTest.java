/*
 * Tests the playlist screen inside HomeActivity with the Playlists helpers. Each test starts from
 * two feeds seeded in @Before. The tests check the drawer's seeded playlists and counts, the
 * chosen playlist coming back in a new activity, and the intents sent to PlayerService when one
 * episode or the whole playlist is played. They also cover mark all played, rename and delete
 * through the menu, ending on the feed list.
 */
package com.galredor.podcast.fragment;

import static com.galredor.podcast.fragment.Playlists.choose;
import static com.galredor.podcast.fragment.Playlists.dialog;
import static com.galredor.podcast.fragment.Playlists.drawerEntries;
import static com.galredor.podcast.fragment.Playlists.feed;
import static com.galredor.podcast.fragment.Playlists.home;
import static com.galredor.podcast.fragment.Playlists.nextStarted;
import static com.galredor.podcast.fragment.Playlists.setEpisode;
import static com.galredor.podcast.fragment.Playlists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.player.PlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlaylistFragmentTest {

    @Before
    public void twoFeeds() {
        // Alpha 0..2 (ids 1-3) and Beta 0..1 (ids 4-5); the even ones are downloaded.
        feed("Alpha", 3, 8);
        feed("Beta", 2, 4);
        // Alpha 1 (id 2) is played and Beta 1 (id 5) is starred, which gives the Recently played 1
        // and Starred 1 counts.
        setEpisode(2, "play_status", 1);
        setEpisode(5, "starred", 1);
    }

    @Test
    public void theDrawerListsTheSeededPlaylistsAndShowsTheChosenOneAgainAfterARestart() throws Exception {
        HomeActivity home = home(null);
        assertEquals("Podcasts, Playlists, Unplayed 3, Not downloaded 1, Recently played 1, Starred 1",
                drawerEntries(home));

        choose(home, "Unplayed");
        Waits.until(() -> titles(home).size() == 3);
        assertEquals(Arrays.asList("Alpha 0", "Alpha 2", "Beta 0"), titles(home));

        // A fresh HomeActivity with no intent must open on Unplayed again, shown as the action bar
        // title.
        HomeActivity again = home(null);
        Waits.until(() -> titles(again).size() == 3);
        assertEquals("Unplayed", again.getSupportActionBar().getTitle());
    }

    @Test
    public void playingOneOrAllSendsThePlaylistToThePlayer() throws Exception {
        HomeActivity home = home(null);
        choose(home, "Unplayed");
        Waits.until(() -> titles(home).size() == 3);
        // Row 1 is Alpha 2, episode id 3, at index 1 of the Unplayed list.
        Playlists.list(home).getChildAt(1).findViewById(R.id.feeditemlist_action).performClick();
        Intent play = nextStarted(PlayerService.class, true);
        assertEquals("com.galredor.podo2.action.PLAY_FROM_PLAYLIST", play.getAction());
        // The defaults differ from the expected values where it matters, such as 9 for the sort
        // column, so a missing extra fails. The id -10 is the same row the update below targets.
        assertEquals("-10 1 3 0 asc", play.getIntExtra("playlist_id", 0) + " " + play.getIntExtra("index", 0)
                + " " + play.getIntExtra("feeditem_id", 0) + " " + play.getIntExtra("playlist_sort_column", 9)
                + " " + play.getStringExtra("playlist_sort_type"));

        // The player keeps the playlist's last episode; the playlist then offers to play it all.
        ContentValues played = new ContentValues();
        played.put("last_feeditem_id", 3);
        // Writing last_feeditem_id straight into the playlist row is what makes the play-all
        // button appear.
        home.getContentResolver().update(PodcastProvider.playlistUri, played, "_id = ?", new String[] {"-10"});
        Waits.until(() -> home.findViewById(R.id.playlist_fab).isShown());
        home.findViewById(R.id.playlist_fab).performClick();
        play = nextStarted(PlayerService.class, true);
        // Play-all starts from index 0 but carries episode 3, the stored last episode; the index
        // default of 9 catches a missing extra.
        assertEquals("-10 0 3", play.getIntExtra("playlist_id", 0) + " " + play.getIntExtra("index", 9)
                + " " + play.getIntExtra("feeditem_id", 0));
    }

    @Test
    public void markAllPlayedRenameAndDelete() throws Exception {
        new FeedManager(RuntimeEnvironment.getApplication()).createPlaylist("Keep", 4);
        HomeActivity home = home(null);
        choose(home, "Unplayed");
        // Marking all played empties Unplayed once the positive button confirms.
        shadowOf(home).clickMenuItem(R.id.action_mark_all_as_read);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> drawerEntries(home).contains("Unplayed 0"));

        choose(home, "Keep");
        shadowOf(home).clickMenuItem(R.id.action_edit_playlist);
        Playlists.answer(R.id.text_input_1, "Keepers");
        // The renamed playlist keeps its one episode and stays after the seeded entries.
        Waits.until(() -> drawerEntries(home).endsWith("Starred 1, Keepers 1"));
        assertEquals("Keepers", home.getSupportActionBar().getTitle());

        shadowOf(home).clickMenuItem(R.id.action_delete_playlist);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Waits.until(() -> drawerEntries(home).endsWith("Starred 1"));
        Intent back = nextStarted(HomeActivity.class, false);
        // Deleting starts HomeActivity. Passing that intent to the running controller must swap
        // the container to FeedListFragment.
        Playlists.controller.newIntent(back);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FeedListFragment);
    }
}
