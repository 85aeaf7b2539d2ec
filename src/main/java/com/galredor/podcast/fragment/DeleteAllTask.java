/*
 * Runs the delete-all work off the main thread and reports completion to the user with a long
 * toast.
 */
package com.galredor.podcast.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galredor.podcast.R;
import com.galredor.podcast.feed.FeedManager;

class DeleteAllTask extends AsyncTask<Void, Void, Void> {
    final SettingsFragment fragment;

    DeleteAllTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Activity activity = fragment.getActivity();
        // The fragment may be detached by the time this runs, so nothing is removed when there is
        // no activity.
        if (activity != null) {
            new FeedManager(activity)
                    .removeOldFeedItems(null, null, null);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Activity activity = fragment.getActivity();
        // The toast is shown only while the fragment is still attached.
        if (activity != null) {
            Toast.makeText(activity, R.string.toast_delete_all_completed, Toast.LENGTH_LONG).show();
        }
    }
}
