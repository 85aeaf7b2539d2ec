/*
 * Tests OPML import and export under Robolectric. The first test writes an OPML file with three
 * rss outlines into an "opml" folder on the first storage volume. It walks from the add-feed
 * screen through the file chooser to the import screen, selects every outline and confirms. It
 * then checks that three feeds are stored and a force-update download is started. Next it triggers
 * export, answers the document request with a file URI, and checks that the written OPML names
 * each feed URL. The second test opens the import screen on two files that are not usable OPML and
 * checks the message in the empty view.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.StorageUtils;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.AddFeedActivity;
import com.galredor.podcast.activity.OpmlChooseActivity;
import com.galredor.podcast.activity.OpmlImportActivity;
import com.galredor.podcast.download.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class OpmlImportFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The folder is not created here; write makes it on first use.
     */
    private final File folder = new File(StorageUtils.getStorageVolumes(app, false)[0].path, "opml");

    /**
     * Creates the folder and any parents, then writes the text as UTF-8 and returns the file. An
     * existing file of the same name is overwritten, because Files.write truncates by default.
     */
    private File write(String name, String text) throws Exception {
        folder.mkdirs();
        return Files.write(new File(folder, name).toPath(), text.getBytes(StandardCharsets.UTF_8)).toFile();
    }

    /**
     * Clicks the first row whose item's toString equals the label exactly, passing i as both
     * position and id and no view. If no row matches it throws, so a missing entry fails with the
     * label named.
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
    public void importingThreeFeedsAddsThemAndTheExportListsThem() throws Exception {
        // Only the first outline carries an htmlUrl. All three share one host, so the export check
        // below can look for each path by name.
        write("mine.opml", "<?xml version=\"1.0\"?><opml version=\"1.0\"><head><title>Mine</title></head><body>"
                + "<outline type=\"rss\" text=\"One\" xmlUrl=\"http://127.0.0.1:9/one.xml\" htmlUrl=\"http://127.0.0.1:9/\"/>"
                + "<outline type=\"rss\" text=\"Two\" xmlUrl=\"http://127.0.0.1:9/two.xml\"/>"
                + "<outline type=\"rss\" text=\"Three\" xmlUrl=\"http://127.0.0.1:9/three.xml\"/></body></opml>");
        AddFeedActivity addFeed = Robolectric.buildActivity(AddFeedActivity.class).setup().get();
        addFeed.findViewById(R.id.import_opml_file).performClick();
        // The storage permission is granted after the button click and before the chooser is
        // built. The chooser is then recreated, and the following assertion checks the recreated
        // screen's content view holds exactly one child.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OpmlChooseActivity chooser = Robolectric.buildActivity(OpmlChooseActivity.class,
                shadowOf(addFeed).getNextStartedActivity()).setup().recreate().get();
        assertEquals(1, ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildCount()); // turned: one list
        ListView files = (ListView) chooser.findViewById(R.id.directory_list);
        // The labels show folders listed with a trailing slash, so the path is walked down from
        // the volume's parent folder name, through "opml/", to the file.
        click(files, folder.getParentFile().getName() + "/");
        click(files, "opml/");
        click(files, "mine.opml");

        // The importer is built from the intent the chooser started when the file was picked.
        OpmlImportActivity importer = Robolectric.buildActivity(OpmlImportActivity.class,
                shadowOf(chooser).getNextStartedActivity()).setup().get();
        final ListView outlines = (ListView) importer.findViewById(android.R.id.list);
        // The adapter appears only once the file has been read, so the row count of three, one per
        // outline, is checked after waiting for it.
        Waits.until(() -> outlines.getAdapter() != null);
        assertEquals(3, outlines.getCount());
        // Clicking each row selects all three outlines before the confirm button.
        for (int i = 0; i < 3; i++) {
            outlines.performItemClick(null, i, i);
        }
        importer.findViewById(R.id.confirm_button).performClick();
        Waits.until(importer::isFinishing);
        // Confirming must start the download service with forceUpdateAction as well as storing the
        // feeds.
        assertEquals(DownloadService.forceUpdateAction, shadowOf(app).getNextStartedService().getAction());
        try (Cursor c = app.getContentResolver().query(PodcastProvider.feedUri, new String[] {"title"}, null, null, "title")) {
            assertEquals(3, c.getCount());
        }

        addFeed.findViewById(R.id.add_feed_export_opml_file).performClick();
        // Export asks for ACTION_CREATE_DOCUMENT for a result. The test plays the picker's part by
        // creating an empty export.opml and returning its file URI with RESULT_OK.
        ShadowActivity.IntentForResult export = shadowOf(addFeed).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, export.intent.getAction());
        File exported = write("export.opml", "");
        shadowOf(addFeed).receiveResult(export.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(exported)));
        // The file is read back straight after the result is delivered. The whole OPML is the
        // assertion message, so a failure shows what was written.
        String opml = new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8);
        for (String name : new String[] {"one", "two", "three"}) {
            assertTrue(opml, opml.contains("xmlUrl=\"http://127.0.0.1:9/" + name + ".xml\""));
        }
    }

    @Test
    public void aFileThatIsNoOpmlShowsWhyNothingIsListed() throws Exception {
        // Each case is a file name, its content and the expected message. Plain text should give
        // the parse error, while well-formed RSS with no outlines should give the empty message.
        String[][] cases = {{"notes.xml", "plain text, no markup", app.getString(R.string.opml_parse_xml_parse_exception)},
                {"feed.xml", "<rss><channel><title>A feed</title></channel></rss>", app.getString(R.string.opml_is_empty)}};
        for (String[] file : cases) {
            OpmlImportActivity importer = Robolectric.buildActivity(OpmlImportActivity.class,
                    new Intent().setData(Uri.fromFile(write(file[0], file[1])))).setup().get();
            final TextView message = (TextView) importer.findViewById(android.R.id.empty);
            // Waits until the empty view shows exactly the expected string for this file.
            Waits.until(() -> message.getText().toString().equals(file[2]));
        }
    }
}
