/*
 * Defines the episode action menu as a fixed set of shared MenuEntry instances, each pairing an
 * icon and title resource with a perform step run on the tapped FeedItem. Playing and starring
 * send intents to PlayerService. Download actions defer to the FeedItemListener. Status changes
 * write columns through UpdateFeedItemTask. Entries hold only final values, so the same static
 * instance serves every list and item.
 */
package com.galredor.podcast.feed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import com.galredor.podcast.R;
import com.galredor.podcast.player.PlayerService;

/**
 * One entry of the episode action menu (FeedItemActionAdapter): its icon, its title and what it
 * does to the item.
 */
public abstract class MenuEntry {

	/**
	 * Play and stream share one class; the boolean picks streaming over the downloaded file.
	 */
	public static final MenuEntry PlaySingleAction = new PlayEntry(R.drawable.ic_menu_play, R.string.feeditem_action_play_single, false);
	public static final MenuEntry StreamAction = new PlayEntry(R.drawable.ic_menu_stream, R.string.feeditem_action_stream_single, true);
	public static final MenuEntry DownloadAction = new DownloadEntry(R.drawable.ic_menu_download, R.string.feeditem_action_download, true);
	public static final MenuEntry CancelDownloadAction = new DownloadEntry(R.drawable.ic_menu_cancel_download, R.string.feeditem_action_cancel_download, false);
	public static final MenuEntry MarkAsReadAction = new PlayStatusEntry(R.drawable.ic_menu_mark_played, R.string.feeditem_action_mark_played, 1);
	public static final MenuEntry MarkAsUnreadAction = new PlayStatusEntry(R.drawable.ic_menu_mark_unplayed, R.string.feeditem_action_mark_unplayed, 0);
	/**
	 * The int is the starred value written: 1 to star, 0 to unstar.
	 */
	public static final MenuEntry StarAction = new StarEntry(R.drawable.ic_menu_star, R.string.feeditem_action_star, 1);
	public static final MenuEntry UnstarAction = new StarEntry(R.drawable.ic_menu_unstar, R.string.feeditem_action_unstar, 0);
	public static final MenuEntry AddToPlaylistAction = new AddToPlaylistHandler(R.drawable.ic_menu_playlist_add, R.string.feeditem_action_add_to_playlist);
	public static final MenuEntry DeleteAction = new FeedItemDeleter(R.drawable.ic_menu_delete, R.string.feeditem_action_delete);
	public static final MenuEntry ShareEpisodeAction = new ShareHandler(R.drawable.ic_menu_share, R.string.feeditem_action_share);
	public static final MenuEntry DeleteFileAction = new FeedItemResetter(R.drawable.ic_menu_delete_file, R.string.feeditem_action_delete_file);

	/**
	 * Resource ids for the menu row's drawable and string, fixed at construction.
	 */
	private final int icon;
	private final int title;

	MenuEntry(int icon, int title) {
		this.icon = icon;
		this.title = title;
	}

	public int getIcon() {
		return icon;
	}

	public int getTitle() {
		return title;
	}

	/**
	 * Returns the same resource as getTitle.
	 */
	public int getLabel() {
		return title;
	}

	/**
	 * Every entry is enabled in this base class; no subclass here overrides it.
	 */
	public boolean isEnabledFor(FeedItem item) {
		return true;
	}

	public abstract void perform(Activity activity, FeedItem item, FeedItemListener listener);

	/**
	 * Plays the one item through PlayerService, from its file or streamed.
	 */
	static class PlayEntry extends MenuEntry {
		/**
		 * When true, is_stream is sent so the item plays from the network rather than from its
		 * file.
		 */
		private final boolean stream;

		PlayEntry(int icon, int title, boolean stream) {
			super(icon, title);
			this.stream = stream;
		}

		@Override
		public void perform(Activity activity, FeedItem item, FeedItemListener listener) {
			// The action names the single-play request, and setClass makes the intent explicit so
			// it goes only to PlayerService.
			Intent intent = new Intent("com.galredor.podo2.action.PLAY_SINGLE");
			intent.putExtra("feed_id", item.getFeedId());
			intent.putExtra("feeditem_id", item.getItemId());
			intent.putExtra("is_stream", stream);
			intent.setClass(activity, PlayerService.class);
			activity.startService(intent);
		}
	}

	/**
	 * Download and cancel go to the listener, which starts or cancels the download.
	 */
	static class DownloadEntry extends MenuEntry {
		private final boolean download;

		DownloadEntry(int icon, int title, boolean download) {
			super(icon, title);
			this.download = download;
		}

		@Override
		public void perform(Activity activity, FeedItem item, FeedItemListener listener) {
			if (download) {
				// The listener decides how a download starts or stops; this entry does no work
				// itself, so these two entries need a non-null listener.
				listener.onDownloadRequested(item);
			} else {
				listener.onCancelDownloadRequested(item);
			}
		}
	}

	/**
	 * Sets the item's play_status (1 played, 0 new).
	 */
	static class PlayStatusEntry extends MenuEntry {
		private final int playStatus;

		PlayStatusEntry(int icon, int title, int playStatus) {
			super(icon, title);
			this.playStatus = playStatus;
		}

		@Override
		public void perform(Activity activity, FeedItem item, FeedItemListener listener) {
			ContentValues values = new ContentValues();
			values.put("play_status", playStatus);
			// Only play_status is written; the item id is passed to the task's execute.
			new UpdateFeedItemTask(activity, values, false).execute(item.getItemId());
		}
	}

	/**
	 * Stars or unstars the item. With a player, through PlayerService, as the player screen's star
	 * button does, so the queue and the star button follow; with none, the service drops STAR, so
	 * the flag is written here.
	 */
	static class StarEntry extends MenuEntry {
		private final int starred;

		StarEntry(int icon, int title, int starred) {
			super(icon, title);
			this.starred = starred;
		}

		@Override
		public void perform(Activity activity, FeedItem item, FeedItemListener listener) {
			// With no player, the flag and the dirty marker are written directly, and the method
			// returns before any intent is built.
			if (!PlayerService.isPlayerAvailable()) {
				ContentValues values = new ContentValues();
				values.put("starred", starred);
				values.put("dirty", 1);
				new UpdateFeedItemTask(activity, values, false).execute(item.getItemId());
				return;
			}
			Intent intent = new Intent();
			intent.setAction("com.galredor.podo2.action.STAR");
			intent.putExtra("feeditem_id", item.getItemId());
			intent.putExtra("starred", starred);
			intent.setClass(activity, PlayerService.class);
			activity.startService(intent);
		}
	}
}
