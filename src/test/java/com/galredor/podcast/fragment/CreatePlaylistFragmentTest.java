/*
 * Drives playlist creation and editing through real activities: the drawer footer opens
 * CreatePlaylistActivity, dialogs fill the form, a feed picker returns its choice, and saving
 * sends Home a new intent. Helpers from Playlists seed feeds and hold one shared Home controller.
 * openOnTop stops that controller and backHome restarts it, so a form must be opened through
 * openOnTop before backHome is called. The third test builds the save task by hand and runs it
 * after its activity has been destroyed.
 */
package com.galredor.podcast.fragment;

import static com.galredor.podcast.fragment.Playlists.answer;
import static com.galredor.podcast.fragment.Playlists.drawer;
import static com.galredor.podcast.fragment.Playlists.feed;
import static com.galredor.podcast.fragment.Playlists.home;
import static com.galredor.podcast.fragment.Playlists.nextStarted;
import static com.galredor.podcast.fragment.Playlists.setEpisode;
import static com.galredor.podcast.fragment.Playlists.tick;
import static com.galredor.podcast.fragment.Playlists.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.CreatePlaylistActivity;
import com.galredor.podcast.activity.HomeActivity;
import com.galredor.podcast.activity.PlaylistFeedSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CreatePlaylistFragmentTest {

    /** The drawer's create-playlist footer opens the form; its name dialog asks first. */
    private static AppCompatActivity openForm(HomeActivity home) {
        ListView drawer = drawer(home);
        // The create footer sits third from the end of the drawer's list, so its position is the
        // count minus 3, used as both position and id in the click.
        int footer = drawer.getCount() - 3;
        drawer.performItemClick(drawer.getAdapter().getView(footer, null, drawer), footer, footer);
        // The click only records a start request; nextStarted fetches that intent, and the form is
        // then built from it by hand.
        return openOnTop(nextStarted(CreatePlaylistActivity.class, false));
    }

    /** The form opens over the one home screen, which stops. */
    private static AppCompatActivity openOnTop(Intent intent) {
        // The shared controller is paused and stopped, as when the form covers Home; backHome
        // later restarts it, which needs the stopped state.
        Playlists.controller.pause().stop();
        return Robolectric.buildActivity(CreatePlaylistActivity.class, intent).setup().get();
    }

    private static void save(AppCompatActivity form) {
        // The save button lives in the action bar's custom view, not the content view, so it is
        // reached through getSupportActionBar.
        form.getSupportActionBar().getCustomView().findViewById(R.id.create_playlist_save).performClick();
    }

    @Test
    public void aPlaylistOfOneFeedUnplayedNewestFirstListsExactlyThoseAndEditingChangesIt() throws Exception {
        feed("Alpha", 2, 1);
        feed("Beta", 3, 5); // ids 3-5
        setEpisode(4, "play_status", 1);
        HomeActivity home = home(null);
        AppCompatActivity form = openForm(home);
        answer(R.id.text_input_1, "Beta news");
        form.findViewById(R.id.create_playlist_play_status_select).performClick();
        tick(1, 2); // off: finished, in progress
        form.findViewById(R.id.create_playlist_download_status_select).performClick();
        tick(0); // on: not downloaded
        form.findViewById(R.id.create_playlist_all_feed).performClick();
        // The picker is started for a result; its intent both builds the picker and serves below
        // as the request key for receiveResult.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // recreate() tears the picker down and builds it again, as a rotation would, before any
        // feed is chosen.
        AppCompatActivity feeds = Robolectric.buildActivity(PlaylistFeedSelectActivity.class, pick).setup().recreate().get();
        assertEquals(1, ((ViewGroup) feeds.findViewById(android.R.id.content)).getChildCount()); // turned: one list
        ListView list = (ListView) feeds.findViewById(android.R.id.list);
        // The adapter is set asynchronously, so the test polls; the layout then creates child
        // views, without which getChildAt returns null.
        Waits.until(() -> list.getAdapter() != null);
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(1), 1, 1); // Beta
        feeds.getSupportActionBar().getCustomView().findViewById(R.id.feed_select_all_switch).performClick();
        feeds.getSupportActionBar().getCustomView().findViewById(R.id.select_playlist_feed_done).performClick();
        // Activities built separately do not pass results to each other, so the picker's result
        // code and data are handed to the form by hand.
        shadowOf(form).receiveResult(pick, shadowOf(feeds).getResultCode(), shadowOf(feeds).getResultIntent());
        // The four summary fields are joined so one assertion checks play status, download status,
        // the feed count and the sort.
        assertEquals("Unplayed · Not downloaded,Downloaded · 1 podcast · Publish date descending",
                text(form, R.id.create_playlist_play_status) + " · " + text(form, R.id.create_playlist_download_status)
                + " · " + text(form, R.id.create_playlist_all_feed_desc) + " · " + text(form, R.id.create_playlist_sort_desc));
        save(form);

        HomeActivity shown = backHome(2);
        assertEquals(Arrays.asList("Beta 2", "Beta 0"), titles(shown));
        assertEquals("Beta news", shown.getSupportActionBar().getTitle());

        shadowOf(shown).clickMenuItem(R.id.action_edit_playlist);
        AppCompatActivity edit = openOnTop(nextStarted(CreatePlaylistActivity.class, false));
        // The editor loads the stored playlist asynchronously; waiting for its name keeps the
        // clicks below from acting on an empty form.
        Waits.until(() -> text(edit, R.id.create_playlist_name_desc).equals("Beta news"));
        edit.findViewById(R.id.create_playlist_play_status_select).performClick();
        tick(1); // on: finished
        edit.findViewById(R.id.create_playlist_sort).performClick();
        // The order checkbox reverses the earlier descending order, as the ascending titles
        // expected below show.
        Playlists.dialog().findViewById(R.id.create_playlist_order_desc_checkbox).performClick();
        tick();
        save(edit);
        HomeActivity edited = backHome(3);
        assertEquals(Arrays.asList("Beta 0", "Beta 1", "Beta 2"), titles(edited));
    }

    @Test
    public void aPlaylistWithoutANameIsNotSaved() throws Exception {
        HomeActivity home = home(null);
        AppCompatActivity form = openForm(home);
        answer(R.id.text_input_1, "");
        save(form);
        // Home is still started, but without a selected_position extra, so it is not pointed at a
        // new playlist.
        assertFalse(backHomeIntent().hasExtra("selected_position"));
        try (Cursor c = home.getContentResolver().query(PodcastProvider.playlistUri, null, null, null, null)) {
            assertEquals(4, c.getCount());
        }
    }

    /** The editor is turned while its save runs: the failed feed links are still told, and Home opens. */
    @Test
    public void anEditSavedAsItsScreenGoesTellsItsFailure() throws Exception {
        feed("Alpha", 2, 1);
        ActivityController<CreatePlaylistActivity> editing = Robolectric.buildActivity(CreatePlaylistActivity.class,
                new Intent("edit").putExtra("playlist_id", -10)).setup();
        CreatePlaylistActivity edit = editing.get();
        Waits.until(() -> text(edit, R.id.create_playlist_name_desc).length() > 0);
        EditPlaylistFragment form = (EditPlaylistFragment) edit.getSupportFragmentManager().findFragmentById(android.R.id.content);
        form.onActivityResult(0, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("selected_feed_id",
                new ArrayList<>(Arrays.asList(1))));
        // The task is made while the activity lives, the activity is destroyed, and both task
        // steps then run synchronously on the test thread.
        UpdatePlaylistTask task = new UpdatePlaylistTask(form, edit);
        editing.pause().stop().destroy();
        task.onPostExecute(task.doInBackground());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The playlist could not be saved: "));
        assertNotNull(backHomeIntent());
    }

    private static Intent backHomeIntent() throws Exception {
        // A one-element array lets the polling lambda keep the intent, since captured locals must
        // be effectively final.
        Intent[] back = new Intent[1];
        Waits.until(() -> (back[0] = nextStarted(HomeActivity.class, false)) != null);
        return back[0];
    }

    /**
     * The save task opens the home screen; the platform brings the one Home back (singleTask), handing
     * it the intent, once it shows {@code episodes} episodes.
     */
    private static HomeActivity backHome(int episodes) throws Exception {
        // newIntent hands the save's intent to the existing Home, and restart plus resume bring
        // that same instance back to the front.
        HomeActivity home = Playlists.controller.newIntent(backHomeIntent()).restart().resume().get();
        Waits.until(() -> titles(home).size() == episodes);
        return home;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
