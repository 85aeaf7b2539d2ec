/*
 * Base list fragment for feed items that turns taps, long presses and description-dialog choices
 * into playback, download and cancel actions, and keeps the list in step with the player and the
 * downloader. Clicks go through the FeedItemListener methods; onFeedItemPlay stores selectedItem,
 * which the later dialog callbacks onDownloadChosen, onCancelDownloadChosen and onPlayChosen read.
 * Downloads are gated on the storage permission and the system download manager, then run in
 * DownloadTask or CancelDownloadTask, which use downloadManager and the app-wide
 * PodcastApplication.downloadIds map. onResume registers local broadcast receivers and onPause
 * unregisters them; they refresh the adapter and the playing ids. Subclasses supply the adapter,
 * the snackbar anchor and the play methods.
 */
package com.galredor.podcast.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.CursorRecyclerAdapter;
import android.support.v7.FeedItemActionAdapter;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.activity.PlayerDrawerActivity;
import com.galredor.podcast.download.DownloadItem;
import com.galredor.podcast.download.PodcastDownloader;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.FeedItemListener;
import com.galredor.podcast.feed.MenuEntry;
import com.galredor.podcast.player.Player;
import com.galredor.podcast.player.PlayerService;
import com.galredor.podcast.widget.BottomSheetMenu;
import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.crashlytics.android.Crashlytics;

public abstract class BaseFeedItemListFragment extends Fragment implements LoaderManager.LoaderCallbacks, FeedItemListener, FeedItemActionListener, FeedItemDialogCallback {
    private static final String TAG = "BaseFeedItemList";
    protected PodcastDownloader downloadManager;
    /**
     * Ties a BaseItemCallback to this fragment; ItemCallback declares no methods.
     */
    protected ItemCallback itemCallback = new BaseItemCallback(this);
    LocalBroadcastManager broadcastManager;
    /**
     * The playing ids are read from the player in onActivityCreated and on PLAY or INDEX_CHANGED
     * broadcasts, and set to -1 on STOP.
     */
    protected int playingPlaylistId;
    protected int playingFeedId;
    protected int playingPlaylistFeedId;

    private BroadcastReceiver downloadReceiver;
    private BroadcastReceiver playbackReceiver;
    /**
     * Used for toasts, permission checks and starting the player service; the download tasks skip
     * all their UI work while it is null.
     */
    protected Activity activity;

    @Override
    public void onCancelDownloadRequested(FeedItem feedItem) {
        // The cancel runs on a background thread; the result toast and list refresh come in
        // CancelDownloadTask.onPostExecute.
        CancelDownloadTask cancelDownloadTask = new CancelDownloadTask(BaseFeedItemListFragment.this, activity);
        cancelDownloadTask.execute(feedItem);
    }

    protected void removeFromDownloading(int feedItemId) {
        // Dropping the entry from the shared map clears the in-progress guard that DownloadTask
        // sets, so the same item can be downloaded again. The removed id, or null if none was
        // stored, is only logged.
        Long downloadId = PodcastApplication.downloadIds.remove(feedItemId);
        Log.i(TAG, feedItemId + " removeFromDownloading:" + downloadId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled; requestStoragePermission and RequestPermissionListener
        // both use it, and other codes are ignored.
        switch (requestCode) {
            // storage permission request
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "onRequestPermissionsResult permission_storage_success");
                    Toast.makeText(activity, getResources().getString(R.string.permission_storage_success), Toast.LENGTH_LONG).show();
                } else {
                    Log.i(TAG, "onRequestPermissionsResult permission_storage_failure");
                    // After a denial, a false result here usually means the system will not show
                    // the prompt again, so the snackbar's route to the settings screen is the only
                    // way left to grant it.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show settings snackbar.
                        showPermissionSnackbar();
                    }
                }
                return;
            }
        }
    }

    private void showPermissionSnackbar() {
        // The snackbar action starts the app details screen with request code 101, which
        // onActivityResult checks.
        Snackbar snackbar = Snackbar.make(getSnackbarAnchor(), R.string.permission_storage_settings_description, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.permission_storage_settings, new OpenSettingsListener(this)).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // returning from the app settings screen
        if (requestCode == 101 && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Static and driven by a Context that must be an Activity, since both branches cast it. The
     * rationale dialog's button sends the same request with code 100.
     */
    private static void requestStoragePermission(Context context) {
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Explain to the user why the storage permission is needed.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(context.getResources().getString(R.string.permission_storage_description));
            builder.setPositiveButton(R.string.permission_storage_allow, new RequestPermissionListener(context));
            builder.show();
        } else {
            // Request the permission. The result will be received in onRequestPermissionsResult().
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    /**
     * Without the permission this only asks for it and returns; a grant in
     * onRequestPermissionsResult just shows a toast, so the user has to start the download again.
     */
    protected final void startDownload(FeedItem feedItem) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestStoragePermission(activity);
        } else {
            try {
                // the system download manager has to be enabled.
                if (!AppUtils.isDownloadManagerEnabled(activity)) {
                    AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
                    builder.setMessage(R.string.download_manager_disabled);
                    builder.setPositiveButton(android.R.string.ok, new EnableDownloadManagerListener(this));
                    builder.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this));
                    builder.show();
                    return;
                }
            } catch (IllegalArgumentException e) {
                Crashlytics.log("download_manager_not_available");
                AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
                builder.setMessage(R.string.download_manager_not_available);
                builder.setPositiveButton(android.R.string.ok, new DismissDialogListener(this));
                builder.show();
                return;
            }
            // The item's extra data must be a DownloadItem, or this cast fails.
            DownloadItem item = (DownloadItem) feedItem.getExtraData();
            DownloadTask downloadTask = new DownloadTask(BaseFeedItemListFragment.this, feedItem, activity);
            downloadTask.execute(item);
        }
    }

    /**
     * Null until onFeedItemPlay runs; the dialog choice callbacks do nothing while it is null.
     */
    protected FeedItem selectedItem;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because both download tasks call fragment.downloadManager on their
        // background threads.
        downloadManager = new PodcastDownloader(getActivity());
        // When the player is not ready, the ids keep their current values, which are 0 on a new
        // instance.
        if (Player.isPlayerReady() && PodcastApplication.player != null) {
            playingFeedId = PodcastApplication.player.getCurrentTrack().feedId;
            playingPlaylistId = PodcastApplication.player.getPlaylistId();
        }
        // Hook for subclasses; the base version does nothing.
        updatePlaybackState();
    }

    protected void updatePlaybackState() {
    }

    protected abstract CursorRecyclerAdapter getAdapter();

    @Override
    public void onFeedItemClick(FeedItem feedItem, View view) {
        // A null item is ignored, and the host activity must be a PlayerDrawerActivity.
        if (feedItem != null) {
            ((PlayerDrawerActivity) getActivity()).openFeedItem(feedItem.getFeedId(), view);
        }
    }

    @Override
    public void onFeedItemPlay(FeedItem feedItem) {
        selectedItem = feedItem;
        // The "direct_play" preference defaults to false; when true the item plays right away
        // instead of showing the description dialog.
        if (PodcastApplication.getPreferences(activity).getBoolean("direct_play", false)) {
            playCurrentItem();
        } else {
            FeedItemDescDialogFragment descDialogFragment = new FeedItemDescDialogFragment();
            // Setting this fragment as target lets the dialog call back the FeedItemDialogCallback
            // methods, which act on selectedItem.
            descDialogFragment.setTargetFragment(BaseFeedItemListFragment.this, 0);
            Bundle args = new Bundle();
            args.putBoolean("is_downloaded", feedItem.isDownloaded());
            args.putInt("feed_item_id", feedItem.getItemId());
            args.putLong("download_id", feedItem.getDownloadId());
            descDialogFragment.setArguments(args);
            descDialogFragment.show(getFragmentManager(), "FeedItemDialogFragment");
        }
    }

    @Override
    public void onFeedItemLongClick(FeedItem feedItem) {
        FeedItemActionAdapter menuAdapter = new FeedItemActionAdapter(getActivity(), feedItem);
        BottomSheetMenu menu = new BottomSheetMenu(getActivity(), R.style.BottomSheet_Style);
        // Actions are added in adapter order from 0 to getCount() - 1, each with its hashCode as
        // the item id; MenuItemClickListener maps a click back to the adapter with getAction.
        int actionSize = menuAdapter.getCount();
        for (int i = 0; i < actionSize; i++) {
            MenuEntry menuEntry = menuAdapter.getAction(i);
            menu.addItem(menuEntry.hashCode(), menuEntry.getIcon(), menuEntry.getTitle());
        }
        menu.setOnClickListener(new MenuItemClickListener(this, menuAdapter, feedItem));
        menu.create().show();
    }

    @Override
    public void onFeedItemOverflowClick(FeedItem feedItem) {
        // The overflow button opens the same menu as a long press.
        onFeedItemLongClick(feedItem);
    }

    private void registerReceivers() {
        // This is a local variable, so the broadcastManager field is set only in onPause.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());

        // One receiver gets six filters; each registerReceiver call adds an entry, and the single
        // unregisterReceiver in onPause removes them all.
        broadcastManager.registerReceiver(playbackReceiver, new IntentFilter("com.galredor.podo2.broadcast.PLAY "));
        broadcastManager.registerReceiver(playbackReceiver, new IntentFilter("com.galredor.podo2.broadcast.PAUSE "));
        broadcastManager.registerReceiver(playbackReceiver, new IntentFilter("com.galredor.podo2.broadcast.STOP "));
        broadcastManager.registerReceiver(playbackReceiver, new IntentFilter("com.galredor.podo2.broadcast.PREPARED"));
        broadcastManager.registerReceiver(playbackReceiver, new IntentFilter("com.galredor.podo2.broadcast.SEEK"));
        broadcastManager.registerReceiver(playbackReceiver, new IntentFilter("com.galredor.podo2.broadcast.INDEX_CHANGED"));

        broadcastManager.registerReceiver(downloadReceiver, new IntentFilter("com.galredor.podo2.broadcast.DOWNLOAD_COMPLETE"));

    }

    @Override
    public void onPause() {
        super.onPause();

        // The null checks skip receivers that onResume has not created yet.
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        if (downloadReceiver != null)
            broadcastManager.unregisterReceiver(downloadReceiver);
        if (playbackReceiver != null)
            broadcastManager.unregisterReceiver(playbackReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receivers are created once and reused; each onResume registers them again, matching
        // the unregister in onPause.
        if (downloadReceiver == null)
            downloadReceiver = new DownloadCompleteReceiver(this);
        if (playbackReceiver == null)
            playbackReceiver = new PlaybackReceiver(this);
        registerReceivers();
    }

    void handlePlaybackAction(Intent intent) {
        String action = intent.getAction();
        // PLAY refreshes the list and reads all three ids from the player.
        if ("com.galredor.podo2.broadcast.PLAY ".equals(action)) {
            getAdapter().notifyDataSetChanged();
            playingFeedId = PodcastApplication.player.getCurrentTrack().feedId;
            playingPlaylistId = PodcastApplication.player.getPlaylistId();
            // Only the PLAY action sets the playlist's feed id.
            playingPlaylistFeedId = PodcastApplication.player.getPlaylistFeedId();

        } else if ("com.galredor.podo2.broadcast.INDEX_CHANGED".equals(action)) {
            // Only the feed and playlist ids change here; playingPlaylistFeedId keeps the value
            // set by the last PLAY.
            getAdapter().notifyDataSetChanged();
            playingFeedId = PodcastApplication.player.getCurrentTrack().feedId;
            playingPlaylistId = PodcastApplication.player.getPlaylistId();

        } else if ("com.galredor.podo2.broadcast.PAUSE ".equals(action) || "com.galredor.podo2.broadcast.STOP ".equals(action)) {
            // PAUSE keeps the ids and STOP sets them all to -1; both then call
            // updatePlaybackState. PREPARED and SEEK broadcasts match no branch and change
            // nothing.
            getAdapter().notifyDataSetChanged();
            if ("com.galredor.podo2.broadcast.STOP ".equals(action)) {
                playingFeedId = -1;
                playingPlaylistId = -1;
                playingPlaylistFeedId = -1;
            }
            updatePlaybackState();
        }
    }

    protected void pausePlayback() {
        // The pause goes to PlayerService as an explicit startService intent, not as a broadcast.
        Intent playerBroadcast = new Intent();
        playerBroadcast.setAction("com.galredor.podo2.action.PAUSE");
        playerBroadcast.setClass(activity, PlayerService.class);
        activity.startService(playerBroadcast);

    }

    protected abstract View getSnackbarAnchor();

    /**
     * onPlayChosen passes the item's list position as itemIndex and its item id as feedItemId.
     */
    protected abstract void playItem(final int itemIndex, final int feedItemId);

    protected abstract void playCurrentItem();

    @Override
    public void onDownloadChosen() {
        if (selectedItem != null) {
            startDownload(selectedItem);
        }
    }

    @Override
    public void onCancelDownloadChosen() {
        if (selectedItem != null) {
            onCancelDownloadRequested(selectedItem);
        }
    }

    @Override
    public void onPlayChosen() {
        if (selectedItem != null) {
            // The list position is passed as the item index.
            playItem(selectedItem.getPosition(), selectedItem.getItemId());
        }
    }
}
