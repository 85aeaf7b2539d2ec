/*
 * Shows outline entries as rows with a title, a feed URL, a site URL and an image that Glide loads
 * from the outline's image link. A row is inflated only when none is recycled, and its child views
 * come from ViewUtils.findCachedView.
 */
package android.support.v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galredor.podcast.R;
import com.galredor.podcast.ViewUtils;

import java.util.List;

/**
 * Adapter over a fixed list of Outline entries. The list cannot be swapped after construction.
 */
public class OpmlOutlineAdapter extends BaseAdapter {
  /**
   * Every element must be an Outline, or the cast in getOutline throws ClassCastException.
   */
  private final List items;

	private Context context;

  private final LayoutInflater inflater;
  
  public OpmlOutlineAdapter(Context context, List items) {
    inflater = LayoutInflater.from(context);
    this.items = items;
    this.context = context;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return getOutline(position);
  }
  
  public Outline getOutline(int position) {
    return (Outline) items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.opml_outline_entry, parent, false);
    }
    Outline outline = (Outline) items.get(position);
    TextView titleView = (TextView) ViewUtils.findCachedView(convertView, R.id.feedlist_feed_title);
    TextView urlView = (TextView) ViewUtils.findCachedView(convertView, R.id.feedlist_feed_url);
    TextView htmlUrlView = (TextView) ViewUtils.findCachedView(convertView, R.id.feedlist_html_url);
    ImageView imageView = (ImageView) ViewUtils.findCachedView(convertView, R.id.feedlist_feed_image);
    // The three outline fields are shown as plain text. A null value shows as empty.
    titleView.setText(outline.text);
    urlView.setText(outline.xmlUrl);
    htmlUrlView.setText(outline.htmlUrl);
    // No placeholder is set. Because disk caching is off, the image is fetched again whenever it
    // is not already in memory.
    Glide.with(context)
      .load(outline.imageHref)
      .diskCacheStrategy(DiskCacheStrategy.NONE)
      .into(imageView);
    return convertView;
  }

}
