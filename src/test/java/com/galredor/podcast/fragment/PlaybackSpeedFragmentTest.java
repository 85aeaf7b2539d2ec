/*
 * Tests the playback speed screen under Robolectric. The screen keeps a global speed in
 * preferences and per-feed speeds in the feed row, and the test checks which speed an episode
 * plays at. pickSpeed drives the open slider dialog with synthetic touches and confirms it.
 * feedColumn reads one column of a feed row. Two feeds with one episode each come from
 * PlaybackSettingsTest.feedWithEpisode, whose array is used as feed id at [0] and episode id at
 * [1].
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.SeekBar;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.PlaybackSpeedActivity;
import com.galredor.podcast.player.PlaybackSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaybackSpeedFragmentTest {

    /** Drags the speed slider of the open dialog to this step (speed = (step + 5) / 10) and presses OK. */
    static void pickSpeed(int step) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.player_speed_seek_bar);
        // The track is the width minus both paddings, split into 15 steps. For example, with
        // padding 10 on each side and width 170, the track is 150, so step 10 lands at x = 10 + 10
        // * 150 / 15 = 110 and step 15 at the right end, 160. The product is computed in int
        // before the float division.
        float x = bar.getPaddingLeft() + step * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 15f;
        long t = SystemClock.uptimeMillis();
        // Down, move and up all at the same point form a tap that the SeekBar turns into a
        // progress change.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, bar.getHeight() / 2f, 0));
        }
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling after OK lets the dialog's result handling run before callers assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the feed row through its id-appended URI and returns the requested column as a string.
     * The cursor is closed by try-with-resources.
     */
    private static String feedColumn(Activity a, long feedId, String column) {
        try (Cursor c = a.getContentResolver().query(ContentUris.withAppendedId(PodcastProvider.feedUri, feedId),
                new String[]{column}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void globalAndPerFeedSpeeds_areStored_andTheFeedsSpeedIsUsedWhenItPlays() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        long[] other = PlaybackSettingsTest.feedWithEpisode(a, "http://127.0.0.1:9/other.xml");
        long[] ids = PlaybackSettingsTest.feedWithEpisode(a, "http://127.0.0.1:9/mine.xml");
        PlaybackSpeedActivity screen = Robolectric.buildActivity(PlaybackSpeedActivity.class).setup().get();

        screen.findViewById(R.id.playback_speed_setting).performClick();
        pickSpeed(15);
        // Step 15 gives (15 + 5) / 10 = 2.0, stored under "playback_speed".
        assertEquals(2.0f, PodcastApplication.getPreferences(a).getFloat("playback_speed", 0), 0.001);
        // A touch where the slider already is keeps the speed.
        screen.findViewById(R.id.playback_speed_setting).performClick();
        pickSpeed(15);
        assertEquals(2.0f, PodcastApplication.getPreferences(a).getFloat("playback_speed", 0), 0.001);

        final ListView feeds = (ListView) screen.findViewById(android.R.id.list);
        // Both feed rows must be laid out before clicking. Row 1 is then treated as the feed whose
        // episode ids[1] is checked.
        Waits.until(() -> feeds.getChildCount() == 2);
        feeds.performItemClick(feeds.getChildAt(1), 1, 1);
        // Step 10 gives (10 + 5) / 10 = 1.5, the speed that feed's episode must then play at.
        pickSpeed(10);
        Waits.until(() -> PlaybackSettingsTest.playing(a, ids[1]).playbackSpeed == 1.5f);
        // Opened again, the feed's dialog shows its speed on the slider.
        Waits.until(() -> ((com.galredor.podcast.feed.Feed) feeds.getChildAt(1).getTag()).getPlaybackRate() == 1.5f);
        feeds.performItemClick(feeds.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Progress 10 is the inverse of the step formula for 1.5, since 1.5 * 10 - 5 = 10.
        assertEquals(10, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.player_speed_seek_bar)).getProgress());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        // A touch where the feed's slider already is stores the speed it shows.
        feeds.performItemClick(feeds.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The other feed's current step is read and touched again unchanged. The dirty flag and
        // play_speed then show that even an unchanged pick is stored, for example step 5 gives
        // 1.0.
        int step = ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.player_speed_seek_bar)).getProgress();
        pickSpeed(step);
        Waits.until(() -> "1".equals(feedColumn(a, other[0], "dirty")));
        assertEquals((step + 5) / 10f, Float.parseFloat(feedColumn(a, other[0], "play_speed")), 0.001);
        // The other feed's episode is expected at 1.0.
        assertEquals(1.0f, PlaybackSettingsTest.playing(a, other[1]).playbackSpeed, 0.001);

        screen.findViewById(R.id.playback_speed_use_global).performClick();
        // After switching to the global setting, the first feed's episode plays at the global 2.0
        // instead of its own 1.5.
        assertEquals(2.0f, PlaybackSettingsTest.playing(a, ids[1]).playbackSpeed, 0.001);
    }
}
