/*
 * Cursor-backed list of feeds with a check mark per row. bindView fills a row from the cursor and
 * stores a Feed both as the view tag and in lastFeed. getView calls the base getView, which runs
 * bindView for that position, and then reads lastFeed to set the ListView's check state. The check
 * state is set only on the first getView for each feed id, and checkedFeeds collects the ids found
 * with auto download enabled.
 */
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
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

/**
 * Feed list of the auto download settings: one checkable row per feed, checked when the feed's
 * auto_download column is set. The row's tag is its Feed.
 */
public class AutoDownloadFeedAdapter extends CursorAdapter{

	private LayoutInflater inflater;
	private Context context;
	private Feed lastFeed;
	/**
	 * Feed ids to show as checked; ids are only ever added here, so a feed once checked stays in
	 * the set.
	 */
	private HashSet checkedFeeds  = new HashSet(); 
	/**
	 * Maps a feed id to the position where its check state was first set; a result of -1 from get
	 * means the feed has not been seen yet.
	 */
	private SparseIntArray positionsByFeedId = new SparseIntArray();
	public AutoDownloadFeedAdapter(Context context, Cursor cursor) {
		super(context, cursor, 0);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.playlist_select_feed_entry, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Runs newView when needed and then bindView for this position, so from here on lastFeed
		// refers to this row's feed.
		View v = super.getView(position, convertView, parent);
		if (positionsByFeedId.get(lastFeed.getFeedId(), -1) == -1) {
			if(lastFeed.isAutoDownload()) checkedFeeds.add(lastFeed.getFeedId());
			if(checkedFeeds.contains(lastFeed.getFeedId())) {
				((ListView) parent).setItemChecked(position, true);
			} else {
				((ListView) parent).setItemChecked(position, false);
			}
			// Marking the id as seen means later calls for the same feed, such as after scrolling,
			// leave the ListView's check state unchanged.
			positionsByFeedId.put(lastFeed.getFeedId(), position);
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
		// Only the value 1 counts as enabled; 0 or any other number reads as false.
		boolean autoDownload = cursor.getInt(cursor.getColumnIndexOrThrow("auto_download"))==1;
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
		this.lastFeed = feed;
	}

}
