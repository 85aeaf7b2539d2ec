/*
 * Lets the user choose which playlists hold one feed item. A CursorLoader keyed by the item id
 * fetches the playlist rows. onLoadFinished fills the name, id and checked arrays, builds the
 * multi-choice dialog, and shows it after the first load only. The package-private fields are
 * shared: the choice listener updates checkedState and selectedIds, the save task writes
 * selectedIds back, and the create task reads activity and feedItemId.
 */
package android.support.v7;

import android.app.Activity;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashSet;

/**
 * A dialog for adding/removing a specific feed item to playlist(s).
 */
public class PlaylistDialog implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Holds the Integer ids of the ticked playlists; it is filled from the loaded rows and changed
     * by the choice listener.
     */
    HashSet selectedIds = new HashSet();
    final int feedItemId;
    FragmentActivity activity;
    /**
     * Indexed by dialog row, in step with playlistNames and playlistIds.
     */
    boolean[] checkedState;
    int[] playlistIds;
    private AlertDialog dialog;
    private CharSequence[] playlistNames;
    /**
     * Lets only the first completed load open the dialog; later loads only rebuild it.
     */
    private boolean firstLoad = true;
    private final Tracker tracker;

    public PlaylistDialog(Activity parentActivity, int feedItemId) {
        this.activity = (FragmentActivity) parentActivity;
        this.feedItemId = feedItemId;
        // The feed item id also serves as the loader id, and this object receives the loader
        // callbacks.
        this.activity.getSupportLoaderManager().initLoader(feedItemId, null, this);

        // 获得应用的跟踪器
        tracker = ((PodcastApplication) activity.getApplicationContext()).getTracker(TrackerType.APP_TRACKER);
    }

    /**
     * 展示自定义播放列表
     */
    public void show() {
        // Does nothing until the first load has built the dialog, or while the dialog is already
        // on screen.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 构建一个自定义播放列表的对话框
     */
    public void buildDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.custom_playlist_add_to);
        // The builder takes the arrays as they are now, so new rows appear only after buildDialog
        // runs again.
        builder.setMultiChoiceItems(playlistNames, checkedState, new PlaylistChoiceListener(this));
        builder.setPositiveButton(android.R.string.ok, new PositiveClickListener(this));
        builder.setNegativeButton(android.R.string.cancel, new CancelClickListener(this));
        builder.setNeutralButton(R.string.custom_playlist_create, new CreatePlaylistClickListener(this));
        dialog = builder.create();
    }

    /**
     * 显示创建播放列表的对话框
     */
    final void showCreateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.custom_playlist_create);
        LayoutInflater factory = activity.getLayoutInflater();
        // Inflated without a parent because setView attaches the view to the dialog.
        View createDialogView = factory.inflate(R.layout.custom_playlist_dialog, null);
        EditText nameField = (EditText) createDialogView.findViewById(R.id.create_playlist_name);
        builder.setView(createDialogView);
        builder.setPositiveButton(android.R.string.ok, new CreatePlaylistListener(this, nameField));
        builder.setNegativeButton(android.R.string.cancel, new DismissClickListener(this));
        builder.show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        String[] proj = {
                "playlist_id",
                "name",
                "feeditem_id"};
        Loader<Cursor> loader = new CursorLoader(activity,
                ContentUris.withAppendedId(PodcastProvider.feedItemPlaylistsViewUri, feedItemId),
                proj, null, null, null);

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        Log.i("AddToPlaylistDialog", "onLoadFinished " + cursor.getCount());

        // Sized to the row count, so an empty cursor gives a dialog with no rows, only buttons.
        playlistNames = new CharSequence[cursor.getCount()];
        checkedState = new boolean[cursor.getCount()];
        playlistIds = new int[cursor.getCount()];

        if (cursor.moveToFirst()) {
            int i = 0;
            do {
                playlistNames[i] = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                // A null name becomes "" so the dialog list holds no null entries.
                if (playlistNames[i] == null) {
                    playlistNames[i] = "";
                }

                playlistIds[i] = cursor.getInt(cursor.getColumnIndexOrThrow("playlist_id"));
                Log.i("AddToPlaylistDialog", feedItemId + " onLoadFinished1 " +
                        cursor.getInt(cursor.getColumnIndexOrThrow("feeditem_id")));
                // A row is ticked when its feeditem_id equals this item; for item 42, a row with
                // feeditem_id 42 is checked and its playlist id goes into selectedIds.
                checkedState[i] = cursor.getInt(cursor.getColumnIndexOrThrow("feeditem_id")) == feedItemId;

                if (checkedState[i]) {
                    selectedIds.add(playlistIds[i]);
                }

                i++;
            } while (cursor.moveToNext());
        }

        buildDialog();

        if (firstLoad) {
            dialog.show();
            firstLoad = false;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    /**
     * 跟踪自定义播放列表事件
     */
    void trackEvent(String action) {
        // When the tracker is null, events are dropped.
        if (tracker != null) {
            tracker.send(new HitBuilders.EventBuilder().setCategory("custom_playlist").setAction(action).build());
        }
    }
}
