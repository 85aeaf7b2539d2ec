package android.support.v7;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.feed.FeedItem;

/**
 * Cursor adapter for the playing playlist. It starts with no cursor, so the caller must swap one
 * in before rows appear.
 */
public class PlayingPlaylistAdapter extends android.support.v4.widget.CursorAdapter {

	private LayoutInflater inflater;

	public PlayingPlaylistAdapter(Context context) {
		super(context, null, 0);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getItem(int position) {
		return getFeedItem(position);
	}

	/**
	 * Inflates a row and attaches a holder, so bindView never has to search the view tree.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		/*
		 * The new view to inflate
		 */
		View v = inflater.inflate(R.layout.playlist_item, parent, false);

		/*
		 * Creates a new ViewHolder and stores references to the child views
		 */
		PlayingPlaylistViewHolder holder = new PlayingPlaylistViewHolder(this);
		holder.titleView = (TextView) v
				.findViewById(R.id.playlist_item_playing_feeditem_title);
		holder.feedTitleView = (TextView) v
				.findViewById(R.id.playlist_item_playing_feed_title);
		holder.durationView = (TextView) v.findViewById(R.id.playlist_item_playing_duration);
    holder.iconView = (ImageView) v.findViewById(R.id.playlist_item_playing_icon);

		/*
		 * Sets the ViewHolder instance as the tag of the inflated View. This
		 * lets the adapter retrieve the holder easily later, whenever binding
		 * the data to the View.
		 */
		v.setTag(holder);
		
		return v;
	}

	/**
	 * This callback method is called in the framework code whenever a new row
	 * of data needs to be bound to one of the custom view objects in a list
	 * item. Binding is the process of assigning data values to view content.
	 * The method has three arguments: the View taken from the pool of views by
	 * the CursorAdapter class, a Context object for the application's
	 * environment, and the Cursor row object containing the data for the list
	 * item at the current position in the Cursor.
	 */
	@Override
	public void bindView(View v, Context context, Cursor cursor) {

		/*
		 * Retrieves the Tag attached to the View as the ViewHolder
		 */
		PlayingPlaylistViewHolder holder = (PlayingPlaylistViewHolder) v.getTag();
		FeedItem feedItem = readFeedItem(cursor);

		holder.titleView.setText(feedItem.getTitle());
		holder.feedTitleView.setText(feedItem.getFeedTitle());
    holder.durationView.setText(DateUtils.formatElapsedTime(feedItem.getDuration()));

    // Theme colors are read on every bind. The array is recycled at the end of this method.
    TypedArray typedArray = context.obtainStyledAttributes(new int[] { R.attr.textColorPrimary,
        R.attr.textColorTertiary });
    // The "played" flag is read from the downloaded column in readFeedItem, so this color marks
    // downloaded items.
    if (feedItem.isDownloaded()) {
      holder.titleView.setTextColor(typedArray.getColor(0, R.color.textColorPrimary));
    } else {
      holder.titleView.setTextColor(typedArray.getColor(1, R.color.textColorTertiary));
    }
    // The current item is found through a stored preference, so the icon updates only when the
    // list binds again.
    long playingFeedItemId = PodcastApplication.getPreferences(mContext).getInt("playlist_index_feeditem_id", -1);
    if(playingFeedItemId == feedItem.getItemId()) {
    	Log.i("PlayingPlaylistAdapter", "PodcastApplication.getPreference  playingFeedItemId:" + playingFeedItemId);
    	holder.iconView.setVisibility(View.VISIBLE);
    } else {
    	holder.iconView.setVisibility(View.GONE);
    	
    }
    typedArray.recycle();

	}

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = super.getView(position, convertView, parent);
    return view;
  }

  public FeedItem getFeedItem(int position) {
    return readFeedItem((Cursor) super.getItem(position));
  }

  /**
   * Builds a FeedItem from the current cursor row.
   */
  protected FeedItem readFeedItem(Cursor cursor) {
    FeedItem feedItem = new FeedItem();
    feedItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
    feedItem.setFeedTitle(cursor.getString(cursor.getColumnIndexOrThrow("feed_title")));
    feedItem.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
    feedItem.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("length")));
    feedItem.setFeedId(cursor.getInt(cursor.getColumnIndexOrThrow("feed_id")));
    feedItem.setItemId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
    feedItem.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1);
    return feedItem;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }
}
