/*
 * Shows a list of FeedItem objects as rows, each with a title and a relative publication date. The
 * list is held by reference. setItems replaces it and tells the list view to redraw.
 */
package android.support.v7;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galredor.podcast.R;
import com.galredor.podcast.ViewUtils;
import com.galredor.podcast.feed.FeedItem;

import java.util.List;

public class FeedItemAdapter extends BaseAdapter {
  /**
   * Raw list in which every element must be a FeedItem, or the cast in getFeedItem throws
   * ClassCastException.
   */
  private List items;
  private Context context;

  public FeedItemAdapter(Context context, List items) {
    this.context = context;
    this.items = items;
  }

  public void setItems(List items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    // Throws NullPointerException if the adapter was given a null list.
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return getFeedItem(position);
  }
  
  public FeedItem getFeedItem(int position) {
    return (FeedItem) items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are just positions, so they change when items are reordered or replaced.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      // A row is inflated only when there is no recycled view. Recycled rows have both text fields
      // overwritten below.
      convertView = LayoutInflater.from(context).inflate(R.layout.dialog_feed_detail_feed_item_entry, parent, false);
    }
    TextView titleView = (TextView) ViewUtils.findCachedView(convertView, R.id.feed_detail_feed_item_title);
    TextView pubDateView = (TextView) ViewUtils.findCachedView(convertView, R.id.feed_detail_feed_item_pubdate);
    FeedItem item = getFeedItem(position);
    titleView.setText(item.getTitle());
    // A pub date of zero is treated as unknown and the date text is cleared, so a recycled row
    // does not show the date from an earlier item.
    if(item.getPubDate() != 0) {
    	pubDateView.setText(DateUtils.getRelativeTimeSpanString(context, item.getPubDate(), false));
    } else {
    	pubDateView.setText("");
    }
    return convertView;
  }
}
