/*
 * Runs PlayerService against a three-episode feed whose downloaded files the shadow media player
 * knows, driving it through the feed detail panel, its widget and notification, headset and system
 * broadcasts, and raw action intents. Robolectric does not deliver started services, so deliver
 * passes each started PlayerService intent to a single service instance and destroys that instance
 * once it stops itself. Player state is static, so setUp tears down a fresh service first, and
 * tearDown drains the shared AsyncTask queue. Results are read from the static player, the
 * notification with id 1, the widget's views and the episode rows.
 */
package com.galredor.podcast.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.WidgetProvider;
import com.galredor.podcast.activity.FeedDetailActivity;
import com.galredor.podcast.feed.Feed;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.feed.MediaType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Episodes of one feed, downloaded files the host's media player knows (ten minutes each). */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private Application app;
    private Feed feed;
    /**
     * The one service instance that deliver creates and feeds intents to; it is null before the
     * first play and again after the service stops itself.
     */
    private PlayerService service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The player and its queue are static: start from none.
        Robolectric.buildService(PlayerService.class).create().destroy();
        // Playback is forced to the local player so every test uses the shadow MediaPlayer.
        Player.playerType = android.support.v7.PlaybackLocation.LOCAL;
        feed = new Feed();
        feed.setUrl("http://127.0.0.1:1/feed.xml");
        feed.setTitle("Feed A");
        ArrayList<FeedItem> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            FeedItem item = new FeedItem();
            item.setTitle("Ep " + i);
            item.setGuid("g" + i);
            item.setUrl("http://127.0.0.1:1/files/ep" + i + ".wav");
            // Publication times of 1000, 2000 and 3000 ms make Ep 2 the newest and Ep 0 the
            // oldest, which sets the order of every queue below.
            item.setPubDate(1000L * (i + 1));
            item.setMediaType(MediaType.values()[0]);
            File file = new File(app.getFilesDir(), "ep" + i + ".wav");
            file.createNewFile();
            item.setFilePath(file.getPath());
            item.setDownloaded(true);
            // MediaInfo(600000, 0) gives each file a 10-minute duration and no preparation delay,
            // so playback starts as soon as the main looper runs.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
            items.add(item);
        }
        new FeedManager(app).saveFeed(feed, items.iterator());
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.onDestroy();
        }
        // The artwork task waits for Glide, which answers on the main looper: let it finish here,
        // or it holds the shared AsyncTask queue through the next tests.
        java.util.concurrent.FutureTask<Void> drained = new java.util.concurrent.FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs one task at a time in order, so this empty task is only done after
        // every task queued before it has finished.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(drained);
        Waits.until(drained::isDone);
    }

    /** Hands the intents the app started to the one PlayerService, as the system does. */
    private void deliver() {
        // Work posted by the click or intent that came before runs first, so any service it starts
        // is already in the list.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Started intents for other components are taken off the list and dropped.
            if (intent.getComponent().getClassName().equals(PlayerService.class.getName())) {
                if (service == null) {
                    service = Robolectric.buildService(PlayerService.class, intent).create().get();
                }
                // The flags are 0 and the start id is always 1.
                service.onStartCommand(intent, 0, 1);
            }
            // Handling one command can start further intents, so the looper is flushed before the
            // next one is taken.
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (service != null && shadowOf(service).isStoppedBySelf()) {
            // Nothing binds it: a service that stops itself is destroyed.
            service.onDestroy();
            service = null;
        }
    }

    private static String title() {
        return PodcastApplication.player.getCurrentTrack().title;
    }

    private Notification notification() {
        // The player's notification is posted with id 1; the result is null when it is not
        // showing.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void playFromFeedDetailAndNextShowInPanelNotificationAndWidget() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        int widgetId = shadowOf(widgets).createWidget(WidgetProvider.class, R.layout.widget4x1);
        FeedDetailActivity activity = Robolectric.buildActivity(FeedDetailActivity.class,
                new Intent(app, FeedDetailActivity.class).putExtra("feed_id", feed.getFeedId())).setup().get();
        activity.findViewById(R.id.feed_detail_fab).performClick();
        deliver();
        assertTrue(Player.isPlaying());
        // The feed's queue runs newest first; with no last item the play button starts at the top.
        for (String episode : new String[] {"Ep 2", "Ep 1"}) {
            Waits.until(() -> notification() != null
                    && episode.equals(notification().extras.getString(Notification.EXTRA_TITLE)));
            assertEquals(episode, ((TextView) activity.findViewById(R.id.player_item_title)).getText().toString());
            assertEquals(episode, ((TextView) shadowOf(widgets).getViewFor(widgetId)
                    .findViewById(R.id.notification_feeditem_title)).getText().toString());
            activity.findViewById(R.id.player_control_next).performClick();
            deliver();
        }
        // The widget's and the notification's play/pause buttons.
        shadowOf(widgets).getViewFor(widgetId).findViewById(R.id.notification_control_toggle).performClick();
        deliver();
        assertFalse(Player.isPlaying());
        Waits.until(() -> notification().actions.length == 3);
        notification().actions[1].actionIntent.send();
        deliver();
        assertTrue(Player.isPlaying());
    }

    /**
     * Kept in a field so that a test can recreate the activity, as a rotation does.
     */
    private ActivityController<FeedDetailActivity> screen;

    private FeedDetailActivity playFromFeedDetail() throws Exception {
        screen = Robolectric.buildActivity(FeedDetailActivity.class,
                new Intent(app, FeedDetailActivity.class).putExtra("feed_id", feed.getFeedId())).setup();
        FeedDetailActivity activity = screen.get();
        activity.findViewById(R.id.feed_detail_fab).performClick();
        deliver();
        return activity;
    }

    private static int seconds() {
        // The position in milliseconds is divided by 1000 and truncated to whole seconds.
        return PodcastApplication.player.getCurrentPosition() / 1000;
    }

    private void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        deliver();
    }

    @Test
    public void panelControlsChangeWhatPlays() throws Exception {
        FeedDetailActivity activity = playFromFeedDetail();
        // 60 s of playback, then a pause, then 60 s of paused time that must not move the
        // position, so resuming shows Ep 2 at 60.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        click(activity, R.id.player_control_toggle);
        assertFalse(Player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        click(activity, R.id.player_control_toggle);
        assertEquals("Ep 2 60", title() + " " + seconds());
        // A rotation: the panel keeps one set of controls, and they go on working.
        activity = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.player_control)).getChildCount());
        // Forward and rewind move by 20 s, the value used when no time is set: 60 to 80, then back
        // to 60.
        click(activity, R.id.player_control_forward);
        assertEquals(80, seconds());
        click(activity, R.id.player_control_rewind);
        assertEquals(60, seconds());
        android.widget.SeekBar seekBar = (android.widget.SeekBar) activity.findViewById(R.id.player_seekbar);
        // setProgress does not call the listener on its own, so the stop of a drag is called
        // directly to send the seek to 300000 ms, which is 300 s.
        seekBar.setProgress(300000);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        deliver();
        assertEquals(300, seconds());
        // Ep 2 is first in the newest-first queue, so previous restarts it at 0.
        click(activity, R.id.player_control_previous);
        assertEquals("Ep 2 0", title() + " " + seconds());
        click(activity, R.id.player_control_repeat);
        assertTrue(PodcastApplication.player.isRepeat());
        // The queue in the panel: a tap on its last row jumps there.
        click(activity, R.id.player_header_playlist_toggle);
        android.widget.ListView queue = (android.widget.ListView) activity.findViewById(R.id.player_playlist);
        Waits.until(() -> queue.getCount() == 3);
        // Row 2 is the last of the three, Ep 0, the oldest.
        queue.performItemClick(null, 2, 2);
        deliver();
        assertEquals("Ep 0", title());
        assertTrue(Player.isPlaying());
        // The jump stopped the last episode first: its media session is there again for the new one.
        Waits.until(() -> "Ep 0".equals(notification().extras.getString(Notification.EXTRA_TITLE))
                && notification().extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) != null);
        // The stop makes the service stop itself, and deliver then destroys it and sets the field
        // to null.
        click(activity, R.id.player_control_stop);
        assertEquals(null, service);
        assertFalse(Player.isPlaying());
        assertEquals(null, notification());
    }

    @Test
    public void speedLabelShowsTheSpeedAndItsDialogChangesIt() throws Exception {
        // The global speed of 1.5 is switched on, so the episode starts at 1.5 whatever its feed
        // has.
        PodcastApplication.getPreferences(app).edit().putBoolean("is_playback_speed_global", true)
                .putFloat("playback_speed", 1.5f).commit();
        FeedDetailActivity activity = playFromFeedDetail();
        assertEquals(1.5f, PodcastApplication.player.getSpeed(), 0.001f);
        TextView label = (TextView) activity.findViewById(R.id.player_speed);
        Waits.until(() -> "1.5".equals(label.getText().toString()));
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.afollestad.materialdialogs.MaterialDialog dialog =
                (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.SeekBar bar = (android.widget.SeekBar) dialog.findViewById(R.id.player_speed_seek_bar);
        android.widget.SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // A touch that does not move the slider keeps the speed.
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        assertEquals(1.5f, PodcastApplication.player.getSpeed(), 0.001f);
        // On this slider, progress 3 stands for speed 0.8.
        bar.setProgress(3); // 0.8
        drag.onProgressChanged(bar, 3, true);
        drag.onStopTrackingTouch(bar);
        dialog.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        deliver();
        assertEquals(0.8f, PodcastApplication.player.getSpeed(), 0.001f);
        assertEquals("0.8", label.getText().toString());
        // Pausing and playing again keep the chosen speed of 0.8.
        click(activity, R.id.player_control_toggle);
        click(activity, R.id.player_control_toggle);
        assertTrue(Player.isPlaying());
        assertEquals(0.8f, PodcastApplication.player.getSpeed(), 0.001f);
        // A queue with nothing to play: the label opens nothing.
        playPlaylist(-7, true);
        label.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the speed dialog, so the tap on the label opened no new one.
        assertEquals(dialog, org.robolectric.shadows.ShadowDialog.getLatestDialog());
    }

    /** The host's media player, failing every start as a broken file or stream does. */
    @Implements(android.media.MediaPlayer.class)
    public static class FailingStart extends ShadowMediaPlayer {
        /**
         * The counter is static and survives between tests, so the test that uses it sets it to 0
         * first.
         */
        static int starts;

        @Implementation
        protected void start() {
            starts++;
            throw new IllegalStateException("broken");
        }
    }

    @Test
    @Config(shadows = FailingStart.class)
    public void aStartThatFailsIsTriedAgainThenGivenUpWithAnError() throws Exception {
        FailingStart.starts = 0;
        // Ep 2 gets a preparation delay of 100 ms, so every failed start comes after the file has
        // prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(new File(app.getFilesDir(), "ep2.wav").getPath()),
                new ShadowMediaPlayer.MediaInfo(600000, 100));
        playFromFeedDetail();
        // Ten seconds of main looper time leave room for every retry, which gives five starts in
        // all, then the error toast and no playback.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        assertEquals(5, FailingStart.starts);
        assertEquals(app.getString(R.string.play_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(Player.isPlaying());
    }

    private int savedPosition(String title) {
        // try-with-resources closes the cursor even when reading it throws.
        try (Cursor c = app.getContentResolver().query(PodcastProvider.feedItemUri,
                new String[] {"last_position"}, "title = ?", new String[] {title}, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void positionIsSavedAndAFreshStartResumesThere() throws Exception {
        FeedDetailActivity activity = playFromFeedDetail();
        shadowOf(Looper.getMainLooper()).idleFor(90, TimeUnit.SECONDS);
        click(activity, R.id.player_control_toggle);
        // After 90 s of playback and a pause, last_position holds 90, stored in seconds.
        Waits.until(() -> savedPosition("Ep 2") == 90);
        // The app's process ends; the next start shows the episode and plays on from there.
        service.onDestroy();
        service = null;
        activity = Robolectric.buildActivity(FeedDetailActivity.class,
                new Intent(app, FeedDetailActivity.class).putExtra("feed_id", feed.getFeedId())).setup().get();
        TextView header = (TextView) activity.findViewById(R.id.player_item_title);
        Waits.until(() -> "Ep 2".equals(header.getText().toString()));
        // The header's play button starts from the saved position, so Ep 2 plays on at 90.
        click(activity, R.id.player_header_toggle);
        assertTrue(Player.isPlaying());
        assertEquals("Ep 2 90", title() + " " + seconds());
    }

    private void headsetClick() {
        // The system hands each media button press to a new instance of the manifest's receiver.
        new HeadsetReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_HEADSETHOOK)));
    }

    @Test
    public void headsetClicksUnpluggingAndDuckingAct() throws Exception {
        playFromFeedDetail();
        // Two quick clicks run the first headset action (fast forward by default), one click toggles.
        headsetClick();
        headsetClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        deliver();
        assertEquals(20, seconds());
        headsetClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        deliver();
        assertFalse(Player.isPlaying());
        headsetClick();
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        deliver();
        assertTrue(Player.isPlaying());
        // The becoming-noisy broadcast, sent when audio output goes away, pauses playback.
        app.sendBroadcast(new Intent(android.media.AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        deliver();
        assertFalse(Player.isPlaying());
        send("com.galredor.podo2.action.TOGGLE", 0);
        assertTrue(Player.isPlaying());
        // An A2DP change from connected to disconnected also pauses playback.
        app.sendBroadcast(new Intent(android.bluetooth.BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(android.bluetooth.BluetoothProfile.EXTRA_PREVIOUS_STATE, android.bluetooth.BluetoothProfile.STATE_CONNECTED)
                .putExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, android.bluetooth.BluetoothProfile.STATE_DISCONNECTED));
        deliver();
        assertFalse(Player.isPlaying());
        // Another app's short sound: the volume ducks and playback goes on.
        send("com.galredor.podo2.action.TOGGLE", 0);
        service.onAudioFocusChange(android.media.AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        // Player.mediaPlayer wraps the platform MediaPlayer in a field named mediaPlayer, read by
        // reflection so its shadow volume can be checked.
        android.media.MediaPlayer mediaPlayer = org.robolectric.util.ReflectionHelpers.getField(Player.mediaPlayer, "mediaPlayer");
        // A ducking loss of focus lowers the volume to 0.7 without pausing.
        assertEquals(0.7f, shadowOf(mediaPlayer).getLeftVolume(), 0.001f);
        assertTrue(Player.isPlaying());
    }

    private android.support.v7.app.AlertDialog openTimer(FeedDetailActivity activity) {
        // The timer dialog lives in a DialogFragment found by its tag, since the menu click opens
        // it.
        shadowOf(activity).clickMenuItem(R.id.action_timer);
        shadowOf(Looper.getMainLooper()).idle();
        return (android.support.v7.app.AlertDialog) ((android.support.v4.app.DialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("TimerDialogFragment")).getDialog();
    }

    @Test
    public void sleepTimerStopsPlaybackAndCancellingKeepsPlaying() throws Exception {
        FeedDetailActivity activity = playFromFeedDetail();
        openTimer(activity).getListView().performItemClick(null, 0, 0); // 5 minutes
        deliver();
        // The 5-minute timer is at 299 s and playback goes on; 2 more seconds take it past 300 s
        // and playback stops.
        shadowOf(Looper.getMainLooper()).idleFor(299, TimeUnit.SECONDS);
        assertTrue(Player.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        deliver();
        assertFalse(Player.isPlaying());

        activity.findViewById(R.id.feed_detail_fab).performClick();
        deliver();
        openTimer(activity).getListView().performItemClick(null, 0, 0);
        deliver();
        // A second open of the timer shows the running timer, and its negative button cancels it,
        // so playback is still running after 400 s, longer than the 5 minutes.
        openTimer(activity).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        deliver();
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.SECONDS);
        assertTrue(Player.isPlaying());
    }

    private void playPlaylist(int playlistId, boolean isStream) {
        // What a playlist screen's "play all" sends.
        app.startService(new Intent("com.galredor.podo2.action.PLAY_FROM_PLAYLIST").setClass(app, PlayerService.class)
                .putExtra("feeditem_id", -1).putExtra("index", 0).putExtra("playlist_id", playlistId)
                .putExtra("playlist_sort_column", android.support.v7.PlaylistSortColumn.PubDate.code)
                .putExtra("playlist_sort_type", "asc").putExtra("playlist_is_stream", isStream)
                .putExtra("playlist_group_by_feed", false));
        deliver();
    }

    @Test
    public void playsPlaylistsAndSingleEpisodesDownloadedAndStreamed() throws Exception {
        // The URL has media info registered below, so the shadow player plays it at this address.
        String url = "http://127.0.0.1:8099/files/episode.wav";
        FeedItem stream = new FeedItem();
        stream.setTitle("Streamed");
        stream.setGuid("s");
        stream.setUrl(url);
        // 500 ms makes the streamed episode older than all three downloaded ones.
        stream.setPubDate(500L);
        stream.setMediaType(MediaType.values()[0]);
        new FeedManager(app).saveFeedItems(java.util.Collections.singletonList(stream).iterator(), feed.getFeedId());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));

        // Playlist -10 holds only the three downloaded episodes, Ep 0 first in ascending order, so
        // the index reads 1/3.
        playPlaylist(-10, false); // Unplayed, downloaded ones, oldest first
        assertEquals("Ep 0 1/3", title() + " " + PodcastApplication.player.getPlaylistIndexText());
        assertTrue(Player.isPlaying());
        // Playlist -7 with streaming holds only the episode that is not downloaded.
        playPlaylist(-7, true); // Not downloaded, streamed
        assertEquals("Streamed 1/1", title() + " " + PodcastApplication.player.getPlaylistIndexText());
        assertTrue(Player.isPlaying());
        // One episode alone, as an episode's own play or stream action sends it.
        app.startService(new Intent("com.galredor.podo2.action.PLAY_SINGLE").setClass(app, PlayerService.class)
                .putExtra("feed_id", feed.getFeedId()).putExtra("feeditem_id", 2).putExtra("is_stream", false));
        deliver();
        assertEquals("Ep 1 1/1", title() + " " + PodcastApplication.player.getPlaylistIndexText());
        assertTrue(Player.isPlaying());
    }

    private void send(String action, int seekTo) {
        // The seek target in milliseconds travels in the intent's flags; 0 is passed where no seek
        // is meant.
        app.startService(new Intent(action).setClass(app, PlayerService.class).setFlags(seekTo));
        deliver();
    }

    private String played(String title) {
        // Returns play_status and last_position joined by a space, for example "2 300".
        try (Cursor c = app.getContentResolver().query(PodcastProvider.feedItemUri,
                new String[] {"play_status", "last_position"}, "title = ?", new String[] {title}, null)) {
            c.moveToFirst();
            return c.getInt(0) + " " + c.getInt(1);
        }
    }

    @Test
    public void feedQueueFollowsTheSortSettingAndStopsPastItsEnd() throws Exception {
        PodcastApplication.getPreferences(app).edit().putString("feed_playback_sort", "asc").apply();
        // With the ascending sort the queue is Ep 0, Ep 1, Ep 2, and id 2, Ep 1, starts at 2/3.
        app.startService(new Intent("com.galredor.podo2.action.PLAY_FROM_FEED_DETAIL").setClass(app, PlayerService.class)
                .putExtra("feed_id", feed.getFeedId()).putExtra("feeditem_id", 2));
        deliver();
        assertEquals("Ep 1 2/3", title() + " " + PodcastApplication.player.getPlaylistIndexText());
        send("com.galredor.podo2.action.PREVIOUS", 0);
        assertEquals("Ep 0 1/3", title() + " " + PodcastApplication.player.getPlaylistIndexText());
        // Before the first item there is none: previous starts it again.
        send("com.galredor.podo2.action.SEEK", 30000);
        send("com.galredor.podo2.action.PREVIOUS", 0);
        assertEquals("Ep 0 0", title() + " " + seconds());
        send("com.galredor.podo2.action.NEXT", 0);
        send("com.galredor.podo2.action.NEXT", 0);
        assertEquals("Ep 2 3/3", title() + " " + PodcastApplication.player.getPlaylistIndexText());
        // Next past the last item stops and destroys the service and stores playlist_index 0.
        send("com.galredor.podo2.action.NEXT", 0);
        assertEquals(null, service);
        assertFalse(Player.isPlaying());
        assertEquals(0, PodcastApplication.getPreferences(app).getInt("playlist_index", -1));
    }

    @Test
    public void anEpisodeLeftNearItsEndOrPlayedToItIsMarkedPlayed() throws Exception {
        playFromFeedDetail();
        // 597000 ms is 3 s before the 600000 ms end; leaving there marks Ep 2 with status 1 and
        // position 0.
        send("com.galredor.podo2.action.SEEK", 597000);
        send("com.galredor.podo2.action.NEXT", 0);
        Waits.until(() -> played("Ep 2").equals("1 0"));
        // Leaving Ep 1 at 300000 ms gives status 2 and a saved position of 300 s.
        send("com.galredor.podo2.action.SEEK", 300000);
        send("com.galredor.podo2.action.NEXT", 0);
        Waits.until(() -> played("Ep 1").equals("2 300"));
        assertEquals("Ep 0", title());
        // 601 s passes the 600 s end of Ep 0, the last item in the queue; it is marked played and
        // the service stops.
        shadowOf(Looper.getMainLooper()).idleFor(601, TimeUnit.SECONDS);
        deliver();
        Waits.until(() -> played("Ep 0").equals("1 0"));
        assertEquals(null, service);
    }
}
