/*
 * Binds each cursor row of feed settings to a list row that shows the feed thumbnail, title and
 * playback speed. The cursor must have the columns _id, title, play_speed, url and
 * image_downloaded, or getColumnIndexOrThrow throws. Each bound row's tag is set to a Feed holding
 * the id, title and rate, so code holding the view can read the row's feed back with getTag.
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

public class FeedSpeedAdapter extends CursorAdapter {

  private LayoutInflater inflater;
  private Context context;

  public FeedSpeedAdapter(Context context, Cursor cursor) {
    super(context, cursor, 0);
    inflater = LayoutInflater.from(context);
    this.context = context;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return inflater.inflate(R.layout.feed_speed_settings_entry, parent, false);
  }

  @Override
  public void bindView(View view, Context context, Cursor cursor) {
    TextView feedTitleView = (TextView) view.findViewById(R.id.feedlist_feed_title);
    ImageView feedImageView = (ImageView) view.findViewById(R.id.feedlist_feed_image);
    TextView feedSpeedView = (TextView) view.findViewById(R.id.feedlist_feed_speed);
    
    int feedId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
    String feedTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
    float feedSpeed = cursor.getFloat(cursor.getColumnIndexOrThrow("play_speed"));
    String feedUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
    boolean thumbnailDownloaded = cursor.getInt(cursor.getColumnIndexOrThrow("image_downloaded")) == 1;
    FeedImageLoader.loadThumbnail(context, feedUrl, feedTitle)
    	.into(feedImageView);
    feedTitleView.setText(feedTitle);
    // A negative speed shows the "disabled" text. A positive speed more than 0.01 away from 1.0
    // shows one decimal, so 1.5 shows "1.5". Zero, or a value close to 1.0 such as 1.005, hides
    // the label.
    if(feedSpeed < 0) {
    	feedSpeedView.setVisibility(View.VISIBLE);
    	feedSpeedView.setText(R.string.playback_speed_disabled);
    } else if(feedSpeed > 0 && Math.abs(feedSpeed - 1.0f) > 0.01) {
    	feedSpeedView.setVisibility(View.VISIBLE);
    	feedSpeedView.setText(String.format("%.1f", feedSpeed));
    } else {
    	feedSpeedView.setVisibility(View.GONE);
    }
    Feed feed = new Feed();
    feed.setFeedId(feedId);
    feed.setTitle(feedTitle);
    feed.setPlaybackRate(feedSpeed);
    view.setTag(feed);
  }
}
