/*
 * Creates a named playlist containing the owner dialog's feed item off the UI thread. It logs an
 * analytics event on success and shows a failure toast afterwards if anything threw.
 */
package android.support.v7;

import android.os.AsyncTask;
import android.widget.Toast;

import com.galredor.podcast.R;
import com.galredor.podcast.feed.FeedManager;
import com.crashlytics.android.Crashlytics;

/**
 * 创建播放列表的异步任务
 */
class CreatePlaylistTask extends AsyncTask<Void, Void, Void> {

    private Exception error;
    /**
     * Copied from the EditText in onPreExecute, on the UI thread, so the background step never
     * touches the view.
     */
    private String playlistName;
    final CreatePlaylistListener owner;
    CreatePlaylistTask(CreatePlaylistListener createPlaylistListener) {
        owner = createPlaylistListener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        FeedManager manager;
        try {
            manager = new FeedManager(owner.owner.activity);
            manager.createPlaylist(playlistName, owner.owner.feedItemId);
            owner.owner.trackEvent("add to new playlist");
        } catch (Exception ex) {
            Crashlytics.logException(ex);
            error = ex;
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        playlistName = owner.nameField.getText().toString();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (error != null && owner.owner.activity != null) {
            Toast.makeText(owner.owner.activity, R.string.custom_playlist_save_failed, Toast.LENGTH_LONG).show();
        }
    }
}
