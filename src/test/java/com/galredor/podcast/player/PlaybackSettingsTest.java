/*
 * Checks how an episode's playback speed and skip, forward and rewind times are chosen from its
 * feed's row, its own saved position and the global preferences. feedWithEpisode inserts a feed
 * and a 100-second episode straight through the provider, set changes one column of either row,
 * and playing rebuilds the player's Playlist from the playing_playlist table so each assertion
 * sees the values as they are resolved at that moment. The public helpers are also used by other
 * test classes to create episodes and read them as the player does.
 */
package com.galredor.podcast.player;

import static org.junit.Assert.assertEquals;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How the speed and times of a feed and the global settings resolve for an episode that plays. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSettingsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The episode as the player gets it: its row queued in playing_playlist, read back as PlayerService does. */
    public static NowPlayingInfo playing(Context context, long itemId) {
        // The queue is emptied first so that the row inserted next is the only one, which is why
        // index 0 below is this episode.
        context.getContentResolver().delete(PodcastProvider.playingPlaylistUri, null, null);
        ContentValues row = new ContentValues();
        row.put("feed_item_id", itemId);
        context.getContentResolver().insert(PodcastProvider.playingPlaylistUri, row);
        Cursor cursor = context.getContentResolver().query(PodcastProvider.playingPlaylistUri,
                PodcastProvider.feedItemColumns, null, null, null);
        // The cursor is closed right after the Playlist is built, and the current item is then
        // read from the Playlist itself.
        Playlist playlist = new Playlist(cursor, -1, -1, new PlaybackSettings(PodcastApplication.getPreferences(context)), false);
        cursor.close();
        playlist.setIndex(0);
        return playlist.getCurrent();
    }

    /** A feed with one episode of 100 s; returns {feed id, episode id}. */
    public static long[] feedWithEpisode(Context context, String url) {
        return feedWithEpisode(context, url, null);
    }

    /** The same, with the episode downloaded to the file when one is given. */
    public static long[] feedWithEpisode(Context context, String url, java.io.File downloaded) {
        // The feed is inserted with only a URL and a title, so each per-feed time and speed column
        // starts unset.
        ContentValues feed = new ContentValues();
        feed.put("url", url);
        feed.put("title", "Feed");
        long feedId = Long.parseLong(context.getContentResolver().insert(PodcastProvider.feedUri, feed).getLastPathSegment());
        ContentValues item = new ContentValues();
        item.put("feed_id", feedId);
        // The feed URL doubles as the episode's guid, so each test passes a different URL for its
        // feed.
        item.put("guid", url);
        item.put("title", "Episode");
        // The 100-second duration is what the skip test compares against: a skip of 120 s is
        // longer than the episode.
        item.put("duration", 100);
        item.put("last_position", 0);
        // Without a file, the episode is inserted as not downloaded and has no file_name.
        if (downloaded != null) {
            item.put("downloaded", 1);
            item.put("file_name", downloaded.getAbsolutePath());
        }
        long itemId = Long.parseLong(context.getContentResolver().insert(PodcastProvider.feedItemUri, item).getLastPathSegment());
        return new long[]{feedId, itemId};
    }

    /** Sets a column of the feed's row, or of the episode's row for last_position. */
    private void set(long[] ids, String column, Object value) {
        // last_position is the only column routed to the episode row, ids[1]; every other column
        // goes to the feed row, ids[0].
        boolean episode = column.equals("last_position");
        ContentValues values = new ContentValues();
        // Every value is stored as its string form, for example 1.5f as "1.5" and 0 as "0".
        values.put(column, value.toString());
        app.getContentResolver().update(ContentUris.withAppendedId(
                episode ? PodcastProvider.feedItemUri : PodcastProvider.feedUri, ids[episode ? 1 : 0]), values, null, null);
    }

    private void prefs(String key, Object value) {
        android.content.SharedPreferences.Editor editor = PodcastApplication.getPreferences(app).edit();
        // Any value that is not a Boolean or a Float is cast to Integer, so passing another type
        // throws ClassCastException.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putInt(key, (Integer) value);
        editor.commit();
    }

    @Test
    public void speed_feedsOwnUnlessGlobalIsOn_zeroIsNormal() {
        long[] ids = feedWithEpisode(app, "http://127.0.0.1:9/speed.xml");
        // The global speed is 2.0 but the global switch is off, so the feed's own speed of 1.5
        // applies until the switch is turned on.
        prefs("playback_speed", 2.0f);
        prefs("is_playback_speed_global", false);
        set(ids, "play_speed", 1.5f);
        assertEquals(1.5f, playing(app, ids[1]).playbackSpeed, 0.001);
        set(ids, "play_speed", 0);
        assertEquals(1.0f, playing(app, ids[1]).playbackSpeed, 0.001);
        prefs("is_playback_speed_global", true);
        assertEquals(2.0f, playing(app, ids[1]).playbackSpeed, 0.001);
    }

    @Test
    public void skip_savedPositionFirst_thenFeedsOwn_unsetOrGlobalTakesGlobal_longerThanEpisodeIsNone() {
        long[] ids = feedWithEpisode(app, "http://127.0.0.1:9/skip.xml");
        prefs("skip_time", 30);
        prefs("is_skip_global", false);
        // The feed has no skip time of its own, so the global 30 applies even with the global
        // switch off.
        assertEquals(30, playing(app, ids[1]).skipTime);
        set(ids, "skip_time", 12);
        assertEquals(12, playing(app, ids[1]).skipTime);
        set(ids, "skip_time", 120);
        assertEquals(0, playing(app, ids[1]).skipTime);
        prefs("is_skip_global", true);
        assertEquals(30, playing(app, ids[1]).skipTime);
        set(ids, "last_position", 40);
        assertEquals(40, playing(app, ids[1]).skipTime);
    }

    @Test
    public void forwardAndRewind_feedsOwnUnlessGlobalIsOn_unsetIsTwentySeconds() {
        long[] ids = feedWithEpisode(app, "http://127.0.0.1:9/forward.xml");
        prefs("forward_time", 45);
        prefs("rewind_time", 15);
        prefs("is_forward_global", false);
        NowPlayingInfo episode = playing(app, ids[1]);
        // With the global switch off and the feed's times unset, both resolve to 20 s and not to
        // the global 45 and 15.
        assertEquals(20, episode.forwardTime);
        assertEquals(20, episode.rewindTime);
        set(ids, "forward_time", 7);
        set(ids, "rewind_time", 9);
        episode = playing(app, ids[1]);
        assertEquals(7, episode.forwardTime);
        assertEquals(9, episode.rewindTime);
        // The single is_forward_global switch moves both forward and rewind to the global values.
        prefs("is_forward_global", true);
        episode = playing(app, ids[1]);
        assertEquals(45, episode.forwardTime);
        assertEquals(15, episode.rewindTime);
    }
}
