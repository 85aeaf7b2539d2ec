/*
 * Exercises the add-to-playlist dialog through the shared Playlists helpers. Two feeds are seeded,
 * and the first dialog, opened for episode 3, has no playlists to list, so it creates "Keep"
 * holding that episode. A second dialog for episode 1 ticks Keep, after which the Keep screen
 * shows both episodes. A third dialog creates "New" for episode 3 while Keep keeps its count of 2.
 */
package com.galredor.podcast.fragment;

import static com.galredor.podcast.fragment.Playlists.answer;
import static com.galredor.podcast.fragment.Playlists.choose;
import static com.galredor.podcast.fragment.Playlists.dialog;
import static com.galredor.podcast.fragment.Playlists.drawerEntries;
import static com.galredor.podcast.fragment.Playlists.feed;
import static com.galredor.podcast.fragment.Playlists.home;
import static com.galredor.podcast.fragment.Playlists.tick;
import static com.galredor.podcast.fragment.Playlists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.PlaylistDialog;
import android.support.v7.app.AlertDialog;

import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The episode menu's "add to playlist" opens PlaylistDialog with the episode.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDialogTest {

    @Test
    public void episodesAddedToACustomPlaylistAppearThere() throws Exception {
        feed("Alpha", 2, 1); // ids 1-2
        feed("Beta", 1, 5); // id 3
        HomeActivity home = home(null);

        new PlaylistDialog(home, 3);
        // Constructing the dialog is the only call made, so the test waits until dialog() returns
        // one that is showing.
        Waits.until(() -> dialog() != null && dialog().isShowing());
        assertEquals(0, dialog().getListView().getCount());
        // With no list entries, the neutral button's create path is the only way to add the
        // episode. The drawer entry "Keep 1" confirms it went in.
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        answer(R.id.create_playlist_name, "Keep");
        Waits.until(() -> drawerEntries(home).endsWith("Keep 1"));

        new PlaylistDialog(home, 1);
        Waits.until(() -> dialog().getListView() != null && dialog().getListView().getCount() == 1);
        // Row 0 is Keep, the only playlist listed, so ticking it adds episode 1 and the drawer
        // shows 2.
        tick(0);
        Waits.until(() -> drawerEntries(home).endsWith("Keep 2"));
        choose(home, "Keep");
        Waits.until(() -> titles(home).size() == 2);
        // Compared as sets, so the screen's order does not matter. Ids 1 and 3 are "Alpha 0" and
        // "Beta 0".
        assertEquals(new HashSet<>(Arrays.asList("Alpha 0", "Beta 0")), new HashSet<>(titles(home)));

        // A playlist created from the dialog takes the episode, which stays in Keep.
        new PlaylistDialog(home, 3);
        // The list now holds Keep as its one row.
        Waits.until(() -> dialog().isShowing() && dialog().getListView().getCount() == 1);
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        answer(R.id.create_playlist_name, "New");
        Waits.until(() -> drawerEntries(home).endsWith("New 1"));
        // The message is the drawer text, so a failure shows the actual counts.
        assertTrue(drawerEntries(home), drawerEntries(home).contains("Keep 2"));
    }
}
