package com.galredor.podcast.activity;

import android.os.AsyncTask;

/**
 * Sends the sync request off the main thread, then closes the screen.
 */
class SyncTask extends AsyncTask<Void, Void, Void> {
    final SyncActivity activity;

    SyncTask(SyncActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This runs on a worker thread, and the screen closes only after the request returns.
        activity.requestSync();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.finish();
    }
}
