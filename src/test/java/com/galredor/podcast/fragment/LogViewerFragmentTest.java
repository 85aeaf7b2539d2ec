/*
 * Drives the log screen end to end under Robolectric. Two lines are logged through PodcastLogger
 * before LogActivity is built. The test then checks that the list shows them newest first, that
 * picking a level in the action bar narrows the list, and that tapping the error opens a dialog
 * whose stack trace can be copied to the clipboard. Finally the delete action empties the log
 * table in the provider. Each check waits on Waits.until, because the list and dialog contents
 * fill in after the calls that trigger them.
 */
package com.galredor.podcast.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.LogEntry;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.PodcastLogger;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.Waits;
import com.galredor.podcast.activity.LogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class LogViewerFragmentTest {

    @Test
    public void loggedLinesShowFilterByLevelOpenACopiableTraceAndClear() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        PodcastLogger logger = new PodcastLogger(app);
        logger.debug("Feed", "refresh started");
        logger.error("Download", "download failed", new IOException("disk full"));

        final LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The rows plus the "load more" footer; newest first.
        Waits.until(() -> list.getCount() == 3);
        assertEquals("download failed", ((LogEntry) list.getItemAtPosition(0)).summary);
        assertEquals("refresh started", ((LogEntry) list.getItemAtPosition(1)).summary);

        // Level "Warning" and above leaves only the error.
        activity.getSupportActionBar().setSelectedNavigationItem(2);
        // A count of 2 is the single error row plus the footer.
        Waits.until(() -> list.getCount() == 2);
        assertEquals("download failed", ((LogEntry) list.getItemAtPosition(0)).summary);

        // The row view comes straight from the adapter rather than from the list's children, and
        // the same position 0 goes in as position and id source.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getItemIdAtPosition(0));
        // Idling the main looper runs the queued main-thread work, so the latest dialog is the one
        // this click opened.
        shadowOf(Looper.getMainLooper()).idle();
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final TextView trace = (TextView) dialog.findViewById(R.id.log_dialog_stacktrace);
        // The trace text is waited for separately, since the dialog can be showing before it is
        // filled.
        Waits.until(() -> trace.getText().toString().contains("java.io.IOException: disk full"));
        // The neutral button copies, and the clipboard's first item must equal the text the dialog
        // shows.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(trace.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.log_viewer_action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the footer is left, so the count is 1.
        Waits.until(() -> list.getCount() == 1);
        // Querying the provider directly shows the rows are gone from storage, not just from the
        // list.
        Cursor left = app.getContentResolver().query(PodcastProvider.logUri, null, null, null, null);
        assertEquals(0, left.getCount());
        left.close();
    }
}
