/*
 * Passes the owner dialog's selected playlist ids for its feed item to
 * FeedManager.setFeedItemPlaylists on a background thread. It tracks an event on success and shows
 * a failure toast afterwards if anything threw.
 */
package android.support.v7;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galredor.podcast.R;
import com.galredor.podcast.feed.FeedManager;
import com.crashlytics.android.Crashlytics;

/**
 * 自定义播放列表的保存
 */
class SavePlaylistTask extends AsyncTask<Void, Void, Void> {
    private Exception error;
    final PositiveClickListener owner;

    @Override
    protected Void doInBackground(Void... voids) {
        // Sized to the set, so toArray fills this array itself; the set holds Integer ids, which
        // match the element type.
        Integer[] playlistIdsInt = new Integer[owner.owner.selectedIds.size()];
        try {
            FeedManager feedManager = new FeedManager(owner.owner.activity);
            feedManager.setFeedItemPlaylists(owner.owner.feedItemId, (Integer[]) owner.owner.selectedIds.toArray(playlistIdsInt));
            owner.owner.trackEvent("save custom playlist");
        } catch (Exception e) {
            Crashlytics.logException(e);
            error = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The toast is skipped when there is no activity to show it on.
        if (error != null && owner.owner.activity != null) {
            Toast.makeText(owner.owner.activity, R.string.custom_playlist_save_failed, Toast.LENGTH_LONG).show();
        }
    }
    SavePlaylistTask(PositiveClickListener positiveClickListener) {
        owner = positiveClickListener;
    }
}
