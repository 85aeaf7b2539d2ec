/*
 * Checks adding a folder of local audio files as a feed. AddFeedActivity starts LocalFeedActivity,
 * where the user walks from a storage root into a folder, confirms and names the feed.
 * AddLocalDirectoryService, run here by the test, then writes the feed and its items through
 * PodcastProvider. The files are real bytes on Robolectric's storage, while what the media
 * framework reads from them is registered with ShadowMediaMetadataRetriever. A second test checks
 * that the confirm button follows whether a folder is chosen.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.StorageUtils;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.AddFeedActivity;
import com.galredor.podcast.activity.LocalFeedActivity;
import com.galredor.podcast.feed.AddLocalDirectoryService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Each test builds its own activities and files on the first storage volume StorageUtils reports.
 */
@RunWith(RobolectricTestRunner.class)
public class AddLocalFeedFragmentTest {

    /**
     * Clicks the row whose item text equals label, passing no view; fails the test when no row
     * matches.
     */
    private static void click(ListView list, String label) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(label)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(label + " not listed");
    }

    @Test
    public void aFolderOfAudioFilesBecomesAFeedWithItsEpisodesDownloaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The first volume's path is the root, listed in the browser under its own name.
        File root = new File(StorageUtils.getStorageVolumes(app, false)[0].path);
        File folder = new File(root, "Field recordings");
        folder.mkdirs();
        // Three silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) make a tiny MP3 file.
        byte[] mp3 = new byte[3 * 417];
        for (int f = 0; f < mp3.length; f += 417) {
            System.arraycopy(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC4}, 0, mp3, f, 4);
        }
        // All three files get the same bytes and the same audio metadata, yet notes.txt ends up as
        // no episode.
        for (String name : new String[] {"birds.mp3", "rain.mp3", "notes.txt"}) {
            String path = Files.write(new File(folder, name).toPath(), mp3).toString();
            // The host's part: what the media framework reads from the files.
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mpeg");
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        }
        // An 8 by 8 image named cover.jpg in the folder becomes the feed's cover, seen as
        // image_downloaded 1 below.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, "cover.jpg"));
        // Only birds.mp3 gets a title tag, so rain.mp3 falls back on its file name without the
        // extension.
        ShadowMediaMetadataRetriever.addMetadata(new File(folder, "birds.mp3").getPath(),
                MediaMetadataRetriever.METADATA_KEY_TITLE, "Birds at dawn");

        AddFeedActivity addFeed = Robolectric.buildActivity(AddFeedActivity.class).setup().get();
        addFeed.findViewById(R.id.add_local_directory).performClick();
        // The intent AddFeedActivity started is replayed to build LocalFeedActivity.
        LocalFeedActivity local = Robolectric.buildActivity(LocalFeedActivity.class,
                shadowOf(addFeed).getNextStartedActivity()).setup().get();
        ListView files = (ListView) local.findViewById(R.id.directory_list);
        // Folder rows end in /, so the root is entered first, then the folder inside it.
        click(files, root.getName() + "/");
        click(files, "Field recordings/");
        local.findViewById(R.id.confirm_button).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name dialog offers the folder's name as the default.
        assertEquals("Field recordings", ((EditText) nameDialog.findViewById(R.id.text_input_1)).getText().toString());
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Idles the main looper so the dialog's click finishes before the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The host runs the service the app started (its intents are handled on the service's own thread).
        Robolectric.buildIntentService(AddLocalDirectoryService.class).create().get()
                .onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // The success toast names the feed; its text is the signal that the background work is
        // done.
        String added = app.getString(R.string.add_local_feed_success, "Field recordings");
        Waits.until(() -> added.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, count(PodcastProvider.feedItemUri));
        try (Cursor c = app.getContentResolver().query(PodcastProvider.feedUri,
                new String[] {"title", "is_local", "image_downloaded"}, null, null, null)) {
            c.moveToFirst();
            // is_local 1 and image_downloaded 1 for the new feed.
            assertEquals("Field recordings 1 1", c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2));
        }
        try (Cursor c = app.getContentResolver().query(PodcastProvider.feedItemUri,
                new String[] {"title", "downloaded", "file_name", "duration"}, null, null, "title")) {
            for (String title : new String[] {"Birds at dawn", "rain"}) {
                c.moveToNext();
                // Each item is downloaded with duration 2: the 2000 ms from the metadata, stored
                // as seconds.
                assertEquals(title + " 1 2", c.getString(0) + " " + c.getInt(1) + " " + c.getInt(3));
                // file_name points at the original file in the chosen folder.
                assertEquals(new File(folder, title.equals("rain") ? "rain.mp3" : "birds.mp3").getPath(), c.getString(2));
            }
        }
    }

    @Test
    public void goingBackUpToTheRootsLeavesNoFolderToConfirm() throws Exception {
        File root = new File(StorageUtils.getStorageVolumes(RuntimeEnvironment.getApplication(), false)[0].path);
        root.mkdirs();
        new File(root, "birds.mp3").createNewFile();
        LocalFeedActivity local = Robolectric.buildActivity(LocalFeedActivity.class).setup().get();
        click((ListView) local.findViewById(R.id.directory_list), root.getName() + "/");
        View confirm = local.findViewById(R.id.confirm_button);
        // Inside the root, a folder is chosen, so confirm is enabled.
        assertTrue(confirm.isEnabled());
        // Cancel goes back up to the list of roots, where there is no folder to confirm.
        local.findViewById(R.id.cancel_button).performClick();
        assertFalse(confirm.isEnabled());
    }

    /**
     * Counts every row under the URI, with no selection.
     */
    private static int count(android.net.Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
