/*
 * Drives the settings screen the way a user does, by tapping preference rows and choosing in the
 * dialogs they open, then checks the result wherever it lands: the activity or service started,
 * the stored preference, the database rows and files, or what the headset receiver sends on. tap
 * and choose idle the main looper before and after each click, so the work a click posts has run
 * before the assertions read its effects. Each test gets a new settings activity from the field,
 * and tests that need preferences set first build their own activity after writing them.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.*;
import com.galredor.podcast.download.DownloadService;
import com.galredor.podcast.player.HeadsetReceiver;
import com.galredor.podcast.player.PlaybackSettingsTest;
import com.galredor.podcast.player.PlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * JUnit makes a new instance of the class for each test, so every test starts from a settings
     * screen that was built and set up before the test body writes any preference.
     */
    private final Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    /** Taps the row of the preference with this key, as a user taps it in the list. */
    static void tap(Activity activity, String key) {
        // The preference list may still have work pending on the main looper, so it is flushed
        // before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // Rows that are not Preference objects are skipped, so a key only matches a real
            // preference row; a missing key throws an AssertionError below rather than failing
            // quietly.
            if (row instanceof Preference && key.equals(((Preference) row).getKey())) {
                // performItemClick goes through the ListView's click listener, as a touch does,
                // and passes the adapter's own id for the row.
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(key + " not listed");
    }

    /**
     * Returns the class name of the next activity the given activity started, or null when it
     * started none, which the version test uses to check that four taps open nothing.
     */
    private String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Clicks the row at this position in the list of the latest MaterialDialog, then idles the
     * main looper so the choice is saved and acted on before the caller reads it.
     */
    private static void choose(int position) {
        ListView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDrawerButtonOpensSettingsAndItsRowsOpenTheirScreens() {
        // Without this flag the home screen would open the first-run wizard rather than the drawer
        // whose settings button is clicked next.
        PodcastApplication.getPreferences(settings).edit().putBoolean("is_first_run", false).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.drawer_header_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), started(home));

        // Each pair is a preference key and the simple name of the activity its row must start in
        // the com.galredor.podcast.activity package.
        String[][] rows = {{"playback_speed_settings", "PlaybackSpeedActivity"}, {"time_settings", "TimeSettingsActivity"},
                {"auto_download_settings", "AutoDownloadSettingActivity"}, {"waiting_download", "WaitingDownloadActivity"},
                {"updates_notification_settings", "UpdatesNotificationSettingActivity"}, {"log", "LogActivity"}};
        for (String[] row : rows) {
            tap(settings, row[0]);
            assertEquals("com.galredor.podcast.activity." + row[1], started(settings));
        }
    }

    @Test
    public void choosingATheme_restartsHomeInIt() {
        tap(settings, "theme_color");
        // Position 1 of the theme dialog is stored as the string "1", and the home activity
        // restarted with it runs with the AppThemeDarkNight_Main style.
        choose(1);
        assertEquals("1", PodcastApplication.getPreferences(settings).getString("theme", null));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), restart.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the restart replace the whole task, so no screen drawn in
        // the old theme is left behind it.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // The first-run flag is set so that building home from the restart intent opens the main
        // screen, whose theme is then read.
        PodcastApplication.getPreferences(settings).edit().putBoolean("is_first_run", false).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, restart).setup().get();
        assertEquals(R.style.AppThemeDarkNight_Main, (int) shadowOf(home).callGetThemeResId());
    }

    @Test
    public void deleteAll_removesTheDownloadedFilesAfterConfirming() throws Exception {
        File episode = new File(settings.getExternalFilesDir(null), "episode.mp3");
        // 2048 zero bytes are enough for a real file on external storage that the delete has to
        // remove.
        Files.write(episode.toPath(), new byte[2048]);
        PlaybackSettingsTest.feedWithEpisode(settings, "http://127.0.0.1:9/feed.xml", episode);

        tap(settings, "delete_all");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The delete runs off the main thread, and the toast it shows is the only signal that it
        // has finished.
        Waits.until(() -> ShadowToast.shownToastCount() > 0);
        assertFalse(episode.exists());
        Cursor rows = settings.getContentResolver().query(PodcastProvider.feedItemUri,
                new String[]{"downloaded", "file_name"}, null, null, null);
        // feedWithEpisode inserts exactly one episode, so the first row is that episode.
        rows.moveToFirst();
        assertEquals(0, rows.getInt(0));
        assertTrue(rows.isNull(1));
        rows.close();
    }

    @Test
    public void licences_showTheNotices() {
        tap(settings, "os_licenses");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void versionTappedFiveTimes_opensDevSettings_whoseUpdateStartsTheDownloadService() {
        // Four taps are not enough, so nothing may have been started yet; the fifth tap opens the
        // developer settings.
        for (int i = 0; i < 4; i++) {
            tap(settings, "version");
        }
        assertNull(started(settings));
        tap(settings, "version");
        Intent dev = shadowOf(settings).getNextStartedActivity();
        assertEquals(DevSettingsActivity.class.getName(), dev.getComponent().getClassName());

        Activity devSettings = Robolectric.buildActivity(DevSettingsActivity.class, dev).setup().get();
        // In the developer settings, the update row starts DownloadService, which the test reads
        // from the application's list of started services.
        tap(devSettings, "action_update");
        assertEquals(DownloadService.class.getName(),
                shadowOf(devSettings.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void headsetDoubleClickAction_isStoredAndUsedByTheHeadsetReceiver() {
        tap(settings, "headset_buttons");
        tap(settings, "headset_button_left");
        // Position 1 of the left headset button dialog is stored as "1", and a double press then
        // sends NEXT to PlayerService.
        choose(1);
        assertEquals("1", PodcastApplication.getPreferences(settings).getString("headset_button_left", null));

        // globalBundle is static and outlives a single test, so it is emptied before the receiver
        // sees the two presses.
        PodcastApplication.globalBundle.clear();
        Intent press = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // A new receiver for each press, as the system creates them; the two presses arrive back
        // to back, which is a double click.
        new HeadsetReceiver().onReceive(settings, press);
        new HeadsetReceiver().onReceive(settings, press);
        // Advancing the main looper by 600 ms runs whatever the receiver posted with a delay after
        // the presses, so the command is started before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent command = shadowOf(settings.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), command.getComponent().getClassName());
        assertEquals("com.galredor.podo2.action.NEXT", command.getAction());
    }

    @Test
    public void aChosenWifiNetworkIsListedWhenNoLongerConfigured() {
        // The network name is stored with its quotes, in the form Android reports SSIDs; the
        // chosen set holds only this one network.
        PodcastApplication.getPreferences(settings).edit().putBoolean("wifi_filter_on", true)
                .putStringSet("wifi_filter", Collections.singleton("\"Cafe\"")).commit();
        // A new settings activity is built because the one in the field was created before these
        // preferences were written.
        Activity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tap(again, "wifi_filter");
        ListView networks = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog lists exactly one network, the stored choice, and shows it checked even
        // though nothing configured on the host matches it.
        assertEquals(1, networks.getCount());
        assertEquals("\"Cafe\"", networks.getItemAtPosition(0).toString());
        assertTrue(networks.isItemChecked(0));
    }
}
