package android.support.v7;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Keeps a feed row's child views and position on the row's tag.
 */
class JsonFeedViewHolder {
  public TextView titleView;
  public TextView rssView;
  public ImageView imageView;
  public int position;
}
