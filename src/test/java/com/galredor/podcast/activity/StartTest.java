/*
 * Drives the launcher through its two paths. On a first start it opens the wizard. Pressing next
 * once per page finishes the wizard, opens Home and clears the first-run flag, so a later launch
 * goes straight to Home. With the flag already off, Home fills its drawer with the feed entry, the
 * playlist header and the four seeded playlists in order, and shows the empty view because no
 * feeds exist.
 */
package com.galredor.podcast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns the Intent the launcher started during setup, or null if it started none.
     */
    private Intent launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        return shadowOf(launcher).getNextStartedActivity();
    }

    @Test
    public void firstStartOpensTheWizardAndFinishingItOpensHome() {
        Intent next = launch();
        assertEquals(WizardActivity.class.getName(), next.getComponent().getClassName());

        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, next).setup().get();
        View nextButton = wizard.findViewById(R.id.next_button);
        // One click per wizard page, so the last click leaves the final page and finishes the
        // wizard.
        for (int page = 0; page < wizard.pagerAdapter.getCount(); page++) {
            nextButton.performClick();
        }
        assertTrue(wizard.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        assertFalse(PodcastApplication.getPreferences(wizard).getBoolean("is_first_run", true));

        // The flag cleared by the wizard persists in the same application, so a fresh launcher now
        // goes to Home.
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheDrawerPlaylistsAndTheEmptyFeedList() throws Exception {
        // Clearing the first-run flag first keeps the wizard out of this test.
        PodcastApplication.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("is_first_run", false).commit();
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final ListView drawer = (ListView) home.findViewById(R.id.navigation_drawer);
        // The header, the feed list item, the playlist header, four seeded playlists, four footers.
        Waits.until(() -> drawer.getAdapter().getCount() == 11);
        String[] expected = {"Podcasts", "Playlists",
                home.getString(R.string.playlist_name_unplayed),
                home.getString(R.string.playlist_name_undownloaded),
                home.getString(R.string.playlist_name_recent),
                home.getString(R.string.playlist_name_starred)};
        for (int i = 0; i < expected.length; i++) {
            // Positions start at 1, because position 0 is the drawer header.
            assertEquals(expected[i], ((android.support.v7.DrawerItem) drawer.getItemAtPosition(i + 1)).getTitle());
        }
        // The list's empty view becomes visible once loading finds no feeds.
        Waits.until(() -> home.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
    }
}
