/*
 * Cursor-backed list for picking the feeds of a playlist, with one checkable row per feed.
 * bindView fills a row, tags it with a Feed, and leaves the row's feed id and playlist membership
 * in fields. getView runs bindView through the base getView and then uses those fields to set the
 * ListView check state, once per feed id. The caller's selectedFeeds set is read and extended
 * here.
 */
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.R;
import com.galredor.podcast.feed.Feed;

import java.util.HashSet;

public class PlaylistFeedAdapter extends CursorAdapter{

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Owned by the caller; ids added in getView are visible to it.
	 */
	private HashSet selectedFeeds; 
	private SparseIntArray positionsByFeedId = new SparseIntArray();
	/**
	 * Written by bindView for the row just bound and read by getView right after, so both fields
	 * hold the current row only.
	 */
	private boolean inPlaylist;
	private int feedId;
	/**
	 * When true, rows already in a playlist are not preselected, and only ids the caller put in
	 * selectedFeeds are checked.
	 */
	private final boolean feedIdChanged;
	
	public PlaylistFeedAdapter(Context context, Cursor cursor,
			HashSet selectedFeeds, boolean feedIdChanged) {
		super(context, cursor, 0);
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.selectedFeeds = selectedFeeds;
		this.feedIdChanged = feedIdChanged;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.playlist_select_feed_entry, parent, false);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		if (positionsByFeedId.get(feedId, -1) == -1) {
			// Example: with feedIdChanged false, a row whose playlist_id is 3 has inPlaylist true,
			// so its id is added here and the row is checked below.
			if(!feedIdChanged && inPlaylist) selectedFeeds.add(feedId);
			if(selectedFeeds.contains(feedId)) {
				Log.i("PlaylistFeedAdapter","mIsFeedIdChanged:"+ feedIdChanged+" mSelectedFeed.contains(feedId):"+ feedId);
				((ListView) parent).setItemChecked(position, true);
			} else {
				((ListView) parent).setItemChecked(position, false);
			}
			// Records the id as handled so later getView calls for it, such as after scrolling, do
			// not reset its check state.
			positionsByFeedId.put(feedId, position);
		}
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView titleView = (TextView) view.findViewById(R.id.feedlist_feed_title);
		TextView lastUpdateView = (TextView) view.findViewById(R.id.feedlist_feed_lastupdate);
		ImageView feedImage = (ImageView) view.findViewById(R.id.feedlist_feed_image);
		TextView queueCountView = (TextView) view.findViewById(R.id.feedlist_feed_queue_count);
		TextView undownloadCountView = (TextView) view.findViewById(R.id.feedlist_feed_undownload_count);

		String feedTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		long lastUpdate = cursor.getLong(cursor.getColumnIndexOrThrow("last_update"));
		CharSequence updateTime = DateUtils.getRelativeTimeSpanString(this.context, lastUpdate, false);
		String updateTimeText = String.format(this.context.getString(R.string.feed_list_last_update), updateTime);
		int queueCount = cursor.getInt(cursor.getColumnIndexOrThrow("unread_num"));
		int undownloadCount = cursor.getInt(cursor.getColumnIndexOrThrow("waiting_download_num"));
		int feedId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
		String feedUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
		boolean autoDownload = cursor.getInt(cursor.getColumnIndexOrThrow("auto_download"))==1;
		// Any non-zero playlist_id counts as membership; 0 leaves inPlaylist false.
		inPlaylist = cursor.getInt(cursor.getColumnIndexOrThrow("playlist_id")) != 0;
		this.feedId = feedId ;
		FeedImageLoader.loadThumbnail(context, feedUrl, feedTitle).into(feedImage);
		titleView.setText(feedTitle);
		lastUpdateView.setText(updateTimeText);
		queueCountView.setText(queueCount + "");
		undownloadCountView.setText(undownloadCount + "");
		Feed feed = new Feed();
		feed.setFeedId(feedId);
		feed.setTitle(feedTitle);
		feed.setLastUpdateTime(lastUpdate);
		feed.setUnreadCount(queueCount);
		feed.setWaitingDownloadCount(undownloadCount);
		feed.setAutoDownload(autoDownload);
		view.setTag(feed);
		

	}

}
