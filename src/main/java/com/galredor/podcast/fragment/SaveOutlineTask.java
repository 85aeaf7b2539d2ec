/*
 * Inserts parsed OPML outlines as new feeds and reports the outcome. onPreExecute shows a new
 * spinner dialog, and doInBackground builds one insert per outline and applies them all in a
 * single provider batch. onPostExecute then reads the stored error: on success it starts a forced
 * update, otherwise it shows the failure message. In both cases it closes the dialog and finishes
 * the activity.
 */
package com.galredor.podcast.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.support.v7.Outline;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.download.DownloadService;
import com.galredor.podcast.feed.FeedManager;

import java.util.ArrayList;
import java.util.Collection;

public class SaveOutlineTask extends AsyncTask<Void, Void, Void> {
    private Collection outlines;
    private Time time;
    private Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Set on the worker thread when the batch fails and read in onPostExecute; null means success.
     */
    private Exception error;

    public  SaveOutlineTask(final Collection outlines, final Time time, final Activity activity, final ProgressDialog progressDialog) {
        super();
        Log.i(OpmlImportFragment.TAG, "SaveOutlineTask");
        this.outlines = outlines;
        this.time = time;
        this.activity = activity;
        this.progressDialog = progressDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(activity.getString(R.string.opml_importing));
        progressDialog.setIndeterminate(true);
        // Touches outside the dialog do not close it, so it normally stays up until onPostExecute
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        String msg;
        if (error == null) {
            // Only on success is the download service asked to run its force update action.
            Intent intent = new Intent();
            intent.setAction(DownloadService.forceUpdateAction);
            intent.setClass(activity, DownloadService.class);
            activity.startService(intent);
            msg = activity.getString(R.string.opml_import_success);
        } else {
            msg = String.format(activity.getString(R.string.opml_import_exception), error.getMessage());
            Log.w(OpmlImportFragment.TAG, "import opml exception", error);
        }
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
        progressDialog.dismiss();
        activity.finish();
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.i(OpmlImportFragment.TAG, "SaveOutlineTask doInBackground");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (Object o : outlines) {
            ContentValues values = new ContentValues();
            // Each element must be an Outline, or the cast throws on the worker thread.
            Outline outline = (Outline) o;
            values.put("title", outline.text);
            values.put("url", outline.xmlUrl);
            values.put("link", outline.htmlUrl);
            values.put("image_url", outline.imageHref);
            values.put("add_time", time.toMillis(true));
            values.put("dirty", 1);
            values.put("need_refresh", 1);
            values.put("auto_download", new FeedManager(activity).getAutoDownload());
            // Auto download starts one day after the add time; for example, an add time of T ms
            // gives a start of T + 86,400,000 ms.
            long downloadTime = time.toMillis(true) + DateUtils.DAY_IN_MILLIS;
            values.put("auto_download_start_time", downloadTime);
            ops.add(ContentProviderOperation.newInsert(PodcastProvider.feedUri).withValues(values).build());
        }
        // One applyBatch call carries every insert. A provider failure is kept in error instead of
        // being thrown, so the task still completes and onPostExecute runs.
        try {
            activity.getContentResolver().applyBatch("com.galredor.podcast.provider", ops);
        } catch (RemoteException e) {
            error = e;
        } catch (OperationApplicationException e) {
            error = e;
        }
        Log.i(OpmlImportFragment.TAG, "SaveOutlineTask finished");
        return null;
    }
}
