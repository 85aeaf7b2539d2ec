/*
 * Moves a downloaded episode from one storage volume to another through StorageLocationActivity.
 * The SdCard shadow makes the context report a second external files directory beside the host's
 * one, so StorageUtils finds two volumes. The test writes an episode file on the first volume,
 * picks the second row, confirms, and then checks that the preference, the episode's file_name
 * column and the file itself all moved to the second volume.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.StorageUtils;
import com.galredor.podcast.StorageVolume;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.StorageLocationActivity;
import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.player.PlaybackSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StorageLocationFragmentTest.SdCard.class)
public class StorageLocationFragmentTest {

    /** The host gives one external volume; this adds a second one (an SD card) as a device with a card has. */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class SdCard extends ShadowContextImpl {
        /**
         * Returns the host's external files directory followed by a second one built from its
         * root: for a first path ending in /Android/data/<package>/files, the part before
         * /Android/data/ gets "-sdcard" added and the same app path appended.
         */
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File first = getExternalFilesDir(type);
            // Everything before the first "/Android/data/" is kept as the volume root; a first
            // path without that part would make indexOf return -1 and substring throw.
            String root = first.getPath().substring(0, first.getPath().indexOf("/Android/data/"));
            File card = new File(root + "-sdcard/Android/data/com.galredor.podcast/files");
            // The directory is created so that the second volume exists on disk as a real card's
            // does.
            card.mkdirs();
            return new File[]{first, card};
        }
    }

    @Test
    public void choosingTheOtherVolume_movesTheEpisodeFileThere() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        StorageVolume[] volumes = StorageUtils.getStorageVolumes(a);
        // The episode's folder is taken on the first volume, the current one, so the file starts
        // where the move has to take it from.
        File folder = new FeedManager(a).getFeedFolder(volumes[0].path, "http://127.0.0.1:9/feed.xml");
        folder.mkdirs();
        File episode = Files.write(new File(folder, "episode.mp3").toPath(), new byte[1024]).toFile();
        PlaybackSettingsTest.feedWithEpisode(a, "http://127.0.0.1:9/feed.xml", episode);

        // storage_location is unset: the first volume is the current one.
        Activity screen = Robolectric.buildActivity(StorageLocationActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // With no storage_location stored, row 0, the first volume, is the one shown checked.
        assertEquals(0, list.getCheckedItemPosition());
        // Row 1 is the second volume added by the SdCard shadow; choosing it opens a dialog that
        // must be confirmed before anything moves.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The move runs in the background, and storing the new path in storage_location is what
        // the test waits for.
        Waits.until(() -> volumes[1].path.equals(PodcastApplication.getPreferences(a).getString("storage_location", null)));

        // feedWithEpisode inserts one episode, so the first row holds the episode's updated file
        // path.
        Cursor row = a.getContentResolver().query(PodcastProvider.feedItemUri, new String[]{"file_name"}, null, null, null);
        row.moveToFirst();
        File moved = new File(row.getString(0));
        row.close();
        assertTrue(moved.getPath().startsWith(volumes[1].path));
        assertTrue(moved.exists() && !episode.exists());
    }
}
