/*
 * Works one episode's dialogs on the feed detail screen seeded by LocalFeed, which supplies app,
 * feed and helpers such as openDetail, menu and items. Tapping a row opens the description dialog,
 * whose neutral button starts PlayerService. The action sheet plays, marks, stars, adds to a
 * playlist and deletes, with results read back from stored columns. A last case shows ActionDialog
 * holding its action on mobile data until the user confirms.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.galredor.podcast.LocalFeed;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.FeedDetailActivity;
import com.galredor.podcast.player.PlayerService;
import com.galredor.podcast.widget.ActionDialog;
import com.galredor.podcast.widget.ActionMenuDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the user can do to one episode: its description dialog and its action sheet. */
@RunWith(RobolectricTestRunner.class)
public class FeedItemActionsTest extends LocalFeed {

    @Test
    public void tappingAnEpisodeShowsItsDescriptionAndStreamPlaysIt() throws Exception {
        FeedDetailActivity detail = openDetail();
        rows(detail).getChildAt(0).performClick();
        // The dialog fragment is shown through posted work, so the looper is idled before looking
        // it up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ((DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("FeedItemDialogFragment")).getDialog();
        final TextView title = (TextView) dialog.findViewById(R.id.feed_item_dialog_title);
        // The title is filled asynchronously, so the test waits before comparing it.
        Waits.until(() -> title.getText().length() > 0);
        assertEquals("Compost basics", title.getText().toString());
        assertEquals("What to put on the heap.",
                ((TextView) dialog.findViewById(R.id.feed_item_dialog_desc)).getText().toString());

        // Earlier started services are cleared so the next one read is the one the button starts.
        shadowOf(app).clearStartedServices();
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), play.getComponent().getClassName());
        assertEquals("com.galredor.podo2.action.PLAY_SINGLE", play.getAction());
        assertEquals(feed.getFeedId(), play.getIntExtra("feed_id", 0));
        assertEquals(1, play.getIntExtra("feeditem_id", 0));
        assertTrue(play.getBooleanExtra("is_stream", false));
    }

    @Test
    public void theActionSheetMarksPlaysAddsToAPlaylistAndDeletes() throws Exception {
        // The delete preference and episode 2's downloaded flag are both stored before the screen
        // opens, so the sheet is built with them in effect.
        PodcastApplication.getPreferences(app).edit().putBoolean("allow_delete_episode", true).commit();
        ContentValues downloaded = new ContentValues();
        downloaded.put("downloaded", 1);
        app.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedItemIdUri, 2), downloaded, null, null);
        FeedDetailActivity detail = openDetail();

        shadowOf(app).clearStartedServices();
        // Row 1 is episode 2, downloaded above, so it plays with is_stream false, read against a
        // default of true.
        menu(detail, 1, R.string.feeditem_action_play_single);
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("com.galredor.podo2.action.PLAY_SINGLE", play.getAction());
        assertEquals(2, play.getIntExtra("feeditem_id", 0));
        assertFalse(play.getBooleanExtra("is_stream", true));

        menu(detail, 0, R.string.feeditem_action_mark_played);
        Waits.until(() -> items("play_status").equals("1|0|0"));

        menu(detail, 0, R.string.feeditem_action_add_to_playlist);
        // The wait ends once the latest dialog is no longer the action sheet, that is, once the
        // playlist dialog has replaced it.
        Waits.until(() -> !(ShadowDialog.getLatestDialog() instanceof ActionMenuDialog));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        menu(detail, 2, R.string.feeditem_action_delete);
        Waits.until(() -> items("deleted").equals("0|0|1"));
    }

    @Test
    public void theActionSheetStarsAndUnstarsWithNothingPlaying() throws Exception {
        FeedDetailActivity detail = openDetail();
        menu(detail, 0, R.string.feeditem_action_star);
        menu(detail, 2, R.string.feeditem_action_star);
        // Rows 0 and 2 are starred in turn, leaving row 1 as it was.
        Waits.until(() -> items("starred").equals("1|0|1"));
        // The row's sheet now offers Unstar.
        menu(detail, 0, R.string.feeditem_action_unstar);
        Waits.until(() -> items("starred").equals("0|0|1"));
    }

    @Test
    public void streamingOverMobileDataAsksBeforeItRuns() throws Exception {
        FeedDetailActivity detail = openDetail();
        final boolean[] ran = new boolean[1];
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The action only sets a flag, so the flag shows whether and when ActionDialog ran it.
        new ActionDialog(detail, () -> ran[0] = true).runIfAllowed(false);
        assertFalse(ran[0]);
        Dialog ask = ShadowDialog.getLatestDialog();
        ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the positive click before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ran[0]);

    }
}
