/*
 * Drives episode downloads end to end on top of the LocalFeed base. That base supplies the
 * application, the shadowed DownloadManager, a three-item feed, and helpers that read a column as
 * values joined by "|", one per item. Each test starts a download from the UI or enqueues one
 * directly, then lets complete finish it under a given download id. It then polls with
 * Waits.until, since the provider rows change after the call returns. The tests check item
 * columns, files on disk, feed counts and a local broadcast.
 */
package com.galredor.podcast.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;

import com.galredor.podcast.LocalFeed;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.FeedDetailActivity;
import com.galredor.podcast.activity.WaitingDownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Downloads through the system DownloadManager (the test plays the host) and what follows them. */
@RunWith(RobolectricTestRunner.class)
public class DownloadBroadcastReceiverTest extends LocalFeed {

    @Test
    public void downloadFromTheEpisodeDialogIsMovedIntoTheFeedFolderAndCounted() throws Exception {
        // A storage folder of the user's own: the file moves there from the download destination.
        com.galredor.podcast.PodcastApplication.getPreferences(app).edit().putString("storage_folder_name", "/Podcasts/").commit();
        // Collects every local DOWNLOAD_COMPLETE broadcast, so the end of the test can read the
        // download id it carried.
        final List<Intent> local = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, new IntentFilter("com.galredor.podo2.broadcast.DOWNLOAD_COMPLETE"));
        FeedDetailActivity detail = openDetail();
        // The third row opens the episode dialog; idling the main looper lets the dialog
        // fragment's pending transaction run, so findFragmentByTag can find it.
        rows(detail).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) detail.getSupportFragmentManager()
                .findFragmentByTag("FeedItemDialogFragment")).getDialog();
        assertEquals(detail.getString(R.string.button_download), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Only the third item gets an id, and it is 1, the id this first enqueue of the test
        // receives.
        Waits.until(() -> items("download_id").equals("null|null|1"));

        // complete(1) finishes download 1 and returns the file at the download destination; the
        // app then moves it, so this path is gone by the end.
        File downloaded = complete(1);
        Waits.until(() -> items("downloaded").equals("0|0|1"));
        // Index 2 of the split is the third item's file_name, the one just downloaded.
        File moved = new File(items("file_name").split("\\|")[2]);
        // The moved file sits under the /Podcasts/ folder set above and keeps the downloaded
        // content's 2044 bytes.
        assertTrue(moved.getPath().contains("/Podcasts/") && moved.length() == 2044);
        assertFalse(downloaded.exists());
        // The counts are a second update after the item's own.
        Waits.until(() -> feeds("unread_num").equals("1"));
        assertEquals("2", feeds("waiting_download_num"));
        Waits.until(() -> !local.isEmpty());
        // The broadcast carries the finished download's id under the extra key mDownloadId.
        assertEquals(1L, local.get(0).getLongExtra("mDownloadId", 0));
    }

    @Test
    public void cancellingADownloadAndDeletingTheFileUndoThem() throws Exception {
        FeedDetailActivity detail = openDetail();
        menu(detail, 0, R.string.feeditem_action_download);
        // Download id 1 lands on the first item; cancelling below sets it back to null.
        Waits.until(() -> items("download_id").equals("1|null|null"));
        menu(detail, 0, R.string.feeditem_action_cancel_download);
        Waits.until(() -> items("download_id").equals("null|null|null"));
        assertEquals(1, shadowOf(downloads).getRequestCount());

        menu(detail, 1, R.string.feeditem_action_download);
        // The second item's download gets id 2, so ids keep counting past the cancelled one.
        Waits.until(() -> items("download_id").equals("null|2|null"));
        File file = complete(2);
        Waits.until(() -> items("downloaded").equals("0|1|0"));
        menu(detail, 1, R.string.feeditem_action_delete_file);
        // Deleting the file resets the item's downloaded flag to 0.
        Waits.until(() -> items("downloaded").equals("0|0|0"));
        assertFalse(file.exists());
    }

    @Test
    public void aFinishedDownloadPrunesTheOldestPlayedFilesBeyondTheKeepNumber() throws Exception {
        // Auto delete on, with the keep number stored as a string.
        com.galredor.podcast.PodcastApplication.getPreferences(app).edit().putBoolean("storage_auto_delete", true)
                .putString("storage_keep_num", "1").commit();
        // Items 1 and 2 become played downloads last played at 100 and 200; the lower value marks
        // the older one.
        File old = played(1, 100), recent = played(2, 200);
        // Item 3 gets download id 1 by a direct provider write, and the request below is the first
        // enqueued in this test, matching that id.
        values(3, "download_id", 1);
        // Its destination sits beside the played files in the app's external files folder.
        downloads.enqueue(new android.app.DownloadManager.Request(android.net.Uri.parse(base + "/test/bean.wav"))
                .setDestinationUri(android.net.Uri.fromFile(new File(old.getParent(), "bean.wav"))));
        complete(1);
        // Item 3 turns downloaded while item 1 drops to 0: of the two played files, only the one
        // played longest ago is removed.
        Waits.until(() -> items("downloaded").equals("0|1|1"));
        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    /**
     * Creates an empty file named after the item id, then marks that item downloaded and played,
     * with last_play and file_name set, so it looks like a played download.
     */
    private File played(int id, long lastPlay) throws Exception {
        File file = new File(app.getExternalFilesDir(null), id + ".wav");
        file.createNewFile();
        ContentValues v = new ContentValues();
        v.put("downloaded", 1);
        v.put("play_status", 1);
        v.put("last_play", lastPlay);
        v.put("file_name", file.getPath());
        app.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedItemIdUri, id), v, null, null);
        return file;
    }

    /**
     * Writes one long column of one feed item through the provider, bypassing the UI.
     */
    private void values(int id, String column, long value) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        app.getContentResolver().update(ContentUris.withAppendedId(PodcastProvider.feedItemIdUri, id), v, null, null);
    }
}
