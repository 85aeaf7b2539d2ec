/*
 * Sets skip, forward and rewind times through TimeSettingsActivity's dialogs, both the global ones
 * and those of one feed, and checks them in the preferences and in the episode as
 * PlaybackSettingsTest.playing resolves it for the player. enter fills a dialog's text fields by
 * id and presses OK, and the steps build on one another: the feed's times are set, one is switched
 * back to the global value, and then values too large for an int are typed.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.TimeSettingsActivity;
import com.galredor.podcast.player.NowPlayingInfo;
import com.galredor.podcast.player.PlaybackSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SkipTimeSettingsFragmentTest {

    /** Types the texts into the open dialog's fields (id, text, id, text...) and presses OK. */
    private static void enter(Object... fieldsAndTexts) {
        // The click that opens the dialog posts work to the main looper, so it is flushed before
        // the latest dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The arguments are read in pairs, a view id then its text, so there must be an even
        // number of them or the last index is out of bounds.
        for (int i = 0; i < fieldsAndTexts.length; i += 2) {
            ((EditText) dialog.findViewById((Integer) fieldsAndTexts[i])).setText((String) fieldsAndTexts[i + 1]);
        }
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void globalAndPerFeedTimes_areStored_andTheFeedsTimesAreUsedWhenItPlays() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        long[] ids = PlaybackSettingsTest.feedWithEpisode(a, "http://127.0.0.1:9/times.xml");
        TimeSettingsActivity screen = Robolectric.buildActivity(TimeSettingsActivity.class).setup().get();

        screen.findViewById(R.id.skip_time_setting).performClick();
        enter(R.id.skip_time_setting_input, "30");
        screen.findViewById(R.id.forward_time_setting).performClick();
        // The rewind field is left empty, and an empty field stores 20, as the next assertions
        // show.
        enter(R.id.forward_time_setting_input, "45", R.id.rewind_time_setting_input, "");
        Prefs prefs = PodcastApplication.getPreferences(a);
        assertEquals(30, prefs.getInt("skip_time", 0));
        assertEquals(45, prefs.getInt("forward_time", 0));
        assertEquals(20, prefs.getInt("rewind_time", 0));

        final ListView feeds = (ListView) screen.findViewById(android.R.id.list);
        // The feed list fills in after the screen is set up, so the test waits for its single row
        // before tapping it.
        Waits.until(() -> feeds.getChildCount() == 1);
        feeds.performItemClick(feeds.getChildAt(0), 0, 0);
        enter(R.id.skip_time_setting_input, "12", R.id.forward_time_setting_input, "7", R.id.rewind_time_setting_input, "9");
        // The feed's times reach the episode's row asynchronously, so the test polls the resolved
        // episode until the skip time is 12.
        Waits.until(() -> PlaybackSettingsTest.playing(a, ids[1]).skipTime == 12);
        NowPlayingInfo episode = PlaybackSettingsTest.playing(a, ids[1]);
        assertEquals(7, episode.forwardTime);
        assertEquals(9, episode.rewindTime);

        // Turning on the global value for forward time makes the episode use the global 45 instead
        // of the feed's 7.
        screen.findViewById(R.id.forward_time_use_global).performClick();
        assertEquals(45, PlaybackSettingsTest.playing(a, ids[1]).forwardTime);

        // A number too large for an int counts as left empty.
        screen.findViewById(R.id.forward_time_setting).performClick();
        // 99999999999 is above the int maximum of 2147483647, so the forward field counts as empty
        // and is stored as 20, while rewind becomes 15.
        enter(R.id.forward_time_setting_input, "99999999999", R.id.rewind_time_setting_input, "15");
        assertEquals(20, prefs.getInt("forward_time", 0));
        assertEquals(15, prefs.getInt("rewind_time", 0));
        feeds.performItemClick(feeds.getChildAt(0), 0, 0);
        enter(R.id.skip_time_setting_input, "99999999999", R.id.forward_time_setting_input, "8",
                R.id.rewind_time_setting_input, "99999999999");
        // The feed's skip field also overflows, so the episode falls back to the global 30; its
        // rewind is the global 15 stored just before.
        Waits.until(() -> PlaybackSettingsTest.playing(a, ids[1]).skipTime == 30);
        assertEquals(15, PlaybackSettingsTest.playing(a, ids[1]).rewindTime);
    }
}
