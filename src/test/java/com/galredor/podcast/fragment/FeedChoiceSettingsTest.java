/*
 * Checks that the auto-download and update-notification screens write their switches to the app's
 * preferences and a feed's check to the feed table. Each test seeds one feed with an episode
 * through PlaybackSettingsTest, opens the screen, clicks, then reads the preference or the feed
 * row back.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.AutoDownloadSettingActivity;
import com.galredor.podcast.activity.UpdatesNotificationSettingActivity;
import com.galredor.podcast.player.PlaybackSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two screens with a master switch and a checked list of feeds: auto download and update notifications. */
@RunWith(RobolectricTestRunner.class)
public class FeedChoiceSettingsTest {

    private long feedColumn(Activity a, String column) {
        // Only the first feed row is read; each test creates a single feed, so that row is its
        // own. The cursor is closed before returning.
        Cursor feed = a.getContentResolver().query(PodcastProvider.feedUri, new String[]{column}, null, null, null);
        feed.moveToFirst();
        long value = feed.getLong(0);
        feed.close();
        return value;
    }

    private ListView checkFirstFeed(Activity screen) throws Exception {
        final ListView feeds = (ListView) screen.findViewById(android.R.id.list);
        // The list fills asynchronously; the wait also makes sure it holds exactly the one seeded
        // feed.
        Waits.until(() -> feeds.getChildCount() == 1);
        feeds.performItemClick(feeds.getChildAt(0), 0, 0);
        return feeds;
    }

    @Test
    public void autoDownload_switchAndCheckedFeed_areStored() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackSettingsTest.feedWithEpisode(a, "http://127.0.0.1:9/auto.xml");
        Activity screen = Robolectric.buildActivity(AutoDownloadSettingActivity.class).setup().get();

        screen.findViewById(R.id.auto_download_setting).performClick();
        assertTrue(PodcastApplication.getPreferences(a).getBoolean("download_auto", false));
        screen.findViewById(R.id.auto_download_apply_new_feed).performClick();
        // The default passed is true, so reading false proves the click wrote false.
        assertFalse(PodcastApplication.getPreferences(a).getBoolean("download_auto_new_feed", true));

        checkFirstFeed(screen);
        Waits.until(() -> feedColumn(a, "auto_download") == 1);
    }

    @Test
    public void updateNotifications_switchAndCheckedFeed_areStored() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PlaybackSettingsTest.feedWithEpisode(a, "http://127.0.0.1:9/notify.xml");
        Activity screen = Robolectric.buildActivity(UpdatesNotificationSettingActivity.class).setup().get();

        screen.findViewById(R.id.updates_notification_setting).performClick();
        assertFalse(PodcastApplication.getPreferences(a).getBoolean("is_notify_enabled", true));

        ListView feeds = checkFirstFeed(screen);
        Waits.until(() -> feedColumn(a, "notify") == 1);
        // A second click on the same row clears the check, and the notify column follows back to
        // 0.
        feeds.performItemClick(feeds.getChildAt(0), 0, 0);
        Waits.until(() -> feedColumn(a, "notify") == 0);
    }
}
