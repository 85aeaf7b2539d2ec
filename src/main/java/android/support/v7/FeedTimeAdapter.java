/*
 * Binds each cursor row to a list row showing the feed thumbnail, the title and three time
 * settings: skip, forward and rewind. Each time is formatted with the time_settings_time_format
 * pattern through MessageFormat, then placed into its own labelled string resource. The cursor
 * must provide _id, title, skip_time, forward_time, rewind_time, url and image_downloaded. The
 * row's tag becomes a Feed carrying the id, the title and the three times.
 */
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.podcast.R;
import com.galredor.podcast.feed.Feed;

import java.text.MessageFormat;

public class FeedTimeAdapter extends CursorAdapter {

  private LayoutInflater inflater;
  private Context context;

  public FeedTimeAdapter(Context context, Cursor cursor) {
    super(context, cursor, 0);
    inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return inflater.inflate(R.layout.feed_time_settings_entry, parent, false);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    TextView feedTitleView = (TextView) view.findViewById(R.id.feedlist_feed_title);
    ImageView feedImageView = (ImageView) view.findViewById(R.id.feedlist_feed_image);
    TextView feedSkipTimeView = (TextView) view.findViewById(R.id.feedlist_feed_skip_time);
    TextView feedForwardTimeView = (TextView) view.findViewById(R.id.feedlist_feed_forward_time);
    TextView feedRewindTimeView = (TextView) view.findViewById(R.id.feedlist_feed_rewind_time);
    
    int feedId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
    String feedTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
    int feedSkipTime = cursor.getInt(cursor.getColumnIndexOrThrow("skip_time"));
    int feedForwardTime = cursor.getInt(cursor.getColumnIndexOrThrow("forward_time"));
    int feedRewindTime = cursor.getInt(cursor.getColumnIndexOrThrow("rewind_time"));

    String feedUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
    boolean thumbnailDownloaded = cursor.getInt(cursor.getColumnIndexOrThrow("image_downloaded")) == 1;
    // The thumbnail request also adds a letter placeholder when the feed's thumbnail file is
    // missing.
    FeedImageLoader.loadThumbnail(context, feedUrl, feedTitle)
    	.into(feedImageView);
    feedTitleView.setText(feedTitle);
    String timeFormat = this.context.getString(R.string.time_settings_time_format);
	
    feedSkipTimeView.setText(this.context.getString(R.string.time_settings_skip_time, 
    		MessageFormat.format(timeFormat, feedSkipTime)));
    feedForwardTimeView.setText(this.context.getString(R.string.time_settings_forward_time, 
    		MessageFormat.format(timeFormat, feedForwardTime)));
    feedRewindTimeView.setText(this.context.getString(R.string.time_settings_rewind_time, 
    		MessageFormat.format(timeFormat, feedRewindTime)));
    // A skip time of zero is still shown. Only a negative value hides it.
    if(feedSkipTime >= 0) {
    	feedSkipTimeView.setVisibility(View.VISIBLE);
    } else {
    	feedSkipTimeView.setVisibility(View.GONE);
    }
    // Forward and rewind are shown or hidden together, based on their sum. For example, 10 and 0
    // shows both, while 0 and 0 hides both. A pair such as 5 and -5 also sums to zero and hides
    // both.
    if(feedForwardTime + feedRewindTime > 0) {
    	feedForwardTimeView.setVisibility(View.VISIBLE);
    	feedRewindTimeView.setVisibility(View.VISIBLE);
    } else {
    	feedForwardTimeView.setVisibility(View.GONE);
    	feedRewindTimeView.setVisibility(View.GONE);
    }
    // The tag is a new Feed that holds only the fields read here. Its other fields stay at their
    // defaults.
    Feed feed = new Feed();
    feed.setFeedId(feedId);
    feed.setTitle(feedTitle);
    feed.setSkipTime(feedSkipTime);
    feed.setForwardTime(feedForwardTime);
    feed.setRewindTime(feedRewindTime);
    view.setTag(feed);
  }
}
