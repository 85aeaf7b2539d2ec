/*
 * Deletes every log row off the UI thread, then refreshes the fragment's list on the UI thread
 * when anything was removed.
 */
package com.galredor.podcast.fragment;

import android.os.AsyncTask;
import android.util.Log;

import com.galredor.podcast.PodcastProvider;

class ClearLogsTask extends AsyncTask<Void, Void, Integer> {
    final LogViewerFragment fragment;

    ClearLogsTask(LogViewerFragment logViewerFragment) {
        this.fragment = logViewerFragment;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return deleteLogs(params);
    }

    @Override
    protected void onPostExecute(Integer count) {
        onLogsCleared(count);
    }

    protected Integer deleteLogs(Void... params) {
        // The "1=1" selection matches all rows. The result is the deleted row count.
        return fragment.getActivity().getContentResolver().delete(PodcastProvider.logUri, "1=1", null);
    }

    protected void onLogsCleared(Integer count) {
        // Loader 0 clears the adapter and restarts paging from the newest entry, so an empty table
        // skips a needless reload.
        if (count.intValue() > 0) {
            fragment.getLoaderManager().restartLoader(0, null, fragment);
            Log.i("LogViewer", "clearLogs restartLoader");
        }
    }
}
