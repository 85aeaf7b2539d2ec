/*
 * Tests subscribing by URL through AddFeedActivity, with DirectoryServer serving the stub files
 * under /files/ on a free loopback port. A URL comes in typed and sent with a button or the
 * keyboard, through a share intent, or from a clipboard prompt. Each path opens FeedDetailDialog
 * and loads the feed, so tests idle the main looper to show the dialog and then poll with
 * Waits.until. Adding writes the feed, its items and its cover, which the tests read back through
 * PodcastProvider. FeedManager is also called directly to check the cover save alone.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.AddFeedActivity;
import com.galredor.podcast.directory.DirectoryServer;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.FeedManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Subscribing by URL: typed, from the clipboard or shared, previewed in FeedDetailDialog, then saved. */
@RunWith(RobolectricTestRunner.class)
public class AddFeedFragmentTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port; base is built from the port it got.
        server = DirectoryServer.start(0, new File("stubs/directory/catalogue.tsv"));
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        // The host's part: the app's storage is mounted.
        ShadowEnvironment.setExternalStorageState(new FeedManager(RuntimeEnvironment.getApplication()).getStorageFolder(),
                Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Idles the main looper so a pending fragment transaction commits, then finds the dialog by
     * tag, or null when none was shown.
     */
    private static FeedDetailDialog dialog(AddFeedActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return (FeedDetailDialog) activity.getSupportFragmentManager().findFragmentByTag("feed detail dialog");
    }

    /** Types the URL, then taps Add or (ime) the keyboard's Done. */
    private static AddFeedActivity typeUrl(String url, boolean ime) {
        // setup() takes the activity through create, start and resume, so its views exist.
        AddFeedActivity activity = Robolectric.buildActivity(AddFeedActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.add_feed_url_input);
        input.setText(url);
        if (ime) {
            // Sends the Done action straight to the field, as the keyboard would.
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        } else {
            activity.findViewById(R.id.add_feed_url_confirm).performClick();
        }
        return activity;
    }

    @Test
    public void aTypedUrlIsPreviewedWithItsEpisodesAndAddedWithItsCover() throws Exception {
        final AddFeedActivity activity = typeUrl(base + "history-of-science.xml", false);
        final FeedDetailDialog detail = dialog(activity);
        final Button add = ((AlertDialog) detail.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // The Add button stays disabled until the feed has loaded, so the poll waits on it.
        Waits.until(add::isEnabled);
        assertEquals("The History of Science", detail.titleView.getText().toString());
        assertEquals(2, detail.feedItemAdapter.getCount());
        // The adapter's first item is episode 2.
        assertEquals("The History of Science, episode 2", ((FeedItem) detail.feedItemAdapter.getItem(0)).getTitle());

        add.performClick();
        // The row reads the title, two items in total, two waiting to download and
        // image_downloaded 1.
        Waits.until(() -> "The History of Science 2 2 1".equals(feedRow(activity)));
        // The cover is saved as a file named thumbnail in the default folder for that feed URL.
        assertTrue(new File(new FeedManager(activity).getDefaultFeedFolder(base + "history-of-science.xml"), "thumbnail").isFile());
        assertEquals(2, count(PodcastProvider.feedItemUri));
    }

    @Test
    public void aCoverThatCannotBeSavedIsNoSuccess() throws Exception {
        FeedManager manager = new FeedManager(RuntimeEnvironment.getApplication());
        String feedUrl = base + "history-of-science.xml";
        File feedFolder = manager.getDefaultFeedFolder(feedUrl).getParentFile();
        // The parent is created first, so the plain file below can be made where the feed's folder
        // goes.
        feedFolder.getParentFile().mkdirs();
        // A file where the feed's folder belongs: its images folder cannot be made.
        assertTrue(feedFolder.createNewFile());
        // A one-slot array lets the lambda hand back its result from another thread; null means it
        // has not finished yet.
        final Boolean[] saved = new Boolean[1];
        new Thread(() -> saved[0] = manager.downloadFeedImage(1, base + "cover.png", feedUrl)).start();
        Waits.until(() -> saved[0] != null);
        // With a plain file in the way, the save reports false.
        assertFalse(saved[0]);
    }

    /** Title, total, waiting and cover-downloaded of the only feed row. */
    private static String feedRow(Context context) {
        // Returns null unless the query finds exactly one feed row, so a poll on it keeps waiting
        // while the feed is missing.
        try (Cursor c = context.getContentResolver().query(PodcastProvider.feedUri,
                new String[] {"title", "total_num", "waiting_download_num", "image_downloaded"}, null, null, null)) {
            return c.moveToFirst() && c.getCount() == 1 ? c.getString(0) + " " + c.getInt(1) + " " + c.getInt(2) + " " + c.getInt(3) : null;
        }
    }

    private static int count(android.net.Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void aBadUrlEndsInTheDialogsMessageAndAnEmptyOneOpensNothing() throws Exception {
        // A URL of only spaces opens no dialog at all.
        assertNull(dialog(typeUrl("  ", false)));
        String[][] cases = {
                {base + "catalogue.tsv", "Could not read the feed. "},
                {"127.0.0.1:port/feed.xml", "This is not a valid address. "},
        };
        for (String[] c : cases) {
            // These go through the keyboard's Done action rather than the Add button.
            final FeedDetailDialog detail = dialog(typeUrl(c[0], true));
            // Each failure shows its message in descView and hides the episode list.
            Waits.until(() -> detail.descView.getVisibility() == View.VISIBLE);
            assertTrue(detail.descView.getText().toString(), detail.descView.getText().toString().contains(c[1]));
            assertEquals(View.GONE, detail.feedItemListView.getVisibility());
        }
    }

    /** A turn of the device brings back the one screen and its one preview. */
    @Test
    public void aSharedLinkOrAClipboardLinkOpensThePreview() throws Exception {
        Intent share = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, base + "kernel-notes.xml");
        // The shared link arrives as the EXTRA_TEXT of an ACTION_SEND intent.
        ActivityController<AddFeedActivity> sharing = Robolectric.buildActivity(AddFeedActivity.class, share).setup();
        final FeedDetailDialog shared = dialog(sharing.get());
        Waits.until(() -> "Kernel Notes".equals(shared.titleView.getText().toString()));
        // recreate() rebuilds the activity as a configuration change does, restoring its
        // fragments.
        AddFeedActivity turned = sharing.recreate().get();
        dialog(turned);
        assertEquals(2, turned.getSupportFragmentManager().getFragments().size());

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds a feed URL before the activity starts, so the activity shows the
        // prompt offering it.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", base + "morning-news.xml"));
        AddFeedActivity activity = Robolectric.buildActivity(AddFeedActivity.class).setup().get();
        final View prompt = activity.findViewById(R.id.add_feed_ask_url);
        Waits.until(() -> prompt.getVisibility() == View.VISIBLE);
        // Accepting the prompt opens the preview and hides the prompt again.
        prompt.findViewById(R.id.add_feed_ask_url_add).performClick();
        final FeedDetailDialog clipped = dialog(activity);
        Waits.until(() -> "Morning News Digest".equals(clipped.titleView.getText().toString()));
        assertEquals(View.GONE, prompt.getVisibility());
    }
}
