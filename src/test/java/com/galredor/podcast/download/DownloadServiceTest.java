/*
 * Checks the automatic download path. With auto download on for the feed and in the preferences, a
 * power-connected broadcast starts DownloadService only when the sticky battery state says
 * charging. The test plays the system: it sends the broadcasts, starts the service by hand from
 * the recorded intent, and polls the provider until the waiting items get download ids.
 */
package com.galredor.podcast.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.LocalFeed;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.WaitingDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The automatic queue: power or connection changes start DownloadService, which enqueues the waiting episodes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest extends LocalFeed {

    @Test
    public void pluggingInStartsTheQueueWhichEnqueuesTheOldestWaitingEpisodes() throws Exception {
        ContentValues auto = new ContentValues();
        auto.put("auto_download", 1);
        auto.put("auto_download_start_time", 0);
        app.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedIdUri, feed.getFeedId()), auto, null, null);
        // charging_only is off here, yet the discharging case below still starts no service.
        PodcastApplication.getPreferences(app).edit().putBoolean("download_auto", true)
                .putBoolean("download_wifi_only", false).putBoolean("download_charging_only", false)
                // The host's Time reads "now" as 0: the last start was an hour before it.
                .putLong("download_last_auto_start_time", -3600000L).commit();

        WaitingDownloadActivity waiting = Robolectric.buildActivity(WaitingDownloadActivity.class).setup().get();
        final ListView list = (ListView) waiting.findViewById(android.R.id.list);
        // The waiting list fills after the activity is set up, hence the poll for its three rows.
        Waits.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        TextView first = (TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2);
        assertEquals("Sowing beans", first.getText().toString());

        // Forgets earlier started services, so the next one can only come from the broadcasts
        // below.
        shadowOf(app).clearStartedServices();
        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        // While the sticky battery state says discharging, the power broadcast starts nothing.
        assertNull(shadowOf(app).getNextStartedService());
        battery(20, BatteryManager.BATTERY_STATUS_CHARGING);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());

        // The recorded intent is replayed into a DownloadService built by Robolectric, with start
        // id 1.
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        // Item 3 receives download id 1 and item 2 id 2, while item 1 gets none.
        Waits.until(() -> items("download_id").equals("null|2|1"));
        assertEquals(3, shadowOf(downloads).getRequestCount());
    }

    /**
     * Sticky, so the battery state stays readable by anything that registers for the action
     * afterwards; level 20 over scale 100 is 20 percent.
     */
    private void battery(int level, int status) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, status));
    }
}
