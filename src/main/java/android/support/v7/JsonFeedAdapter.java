/*
 * Turns a JSON array of feed objects into Feed entries and shows them as rows with a title, the
 * feed URL and a logo loaded by Glide. setFeeds replaces the whole list each time, so earlier
 * entries are dropped. Parsing is lenient: each field is read on its own, and an entry is kept
 * only when both its title and url are non-blank.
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
import com.galredor.podcast.AppUtils;
import com.galredor.podcast.R;
import com.galredor.podcast.feed.Feed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonFeedAdapter extends BaseAdapter {
  private ArrayList feeds = new ArrayList();
  private LayoutInflater inflater;
  private Context context;

  public JsonFeedAdapter(Context context) {
    inflater = LayoutInflater.from(context);
    this.context = context;
  }

  public void setFeeds(JSONArray jsonFeeds) {
    feeds = parseFeeds(jsonFeeds);
    notifyDataSetChanged();
  }

  /**
   * A missing field keeps its default: null for logo, url and website, and an empty string for
   * title and description. An element that is not a JSON object is logged and skipped, and the
   * loop goes on. For example, [{"title":"A","url":"u1"}, {"title":"B"}, 5] yields a single Feed,
   * for "A".
   */
  protected ArrayList parseFeeds(JSONArray jsonFeeds) {
   ArrayList feedList = new ArrayList();
   for (int i=0; i < jsonFeeds.length(); i++) {
     try {
       JSONObject jsonFeed = jsonFeeds.getJSONObject(i);
       String imageUrl = null;
       String title = "";
       String description = "";
       String url = null;
       String website = null;
       try {
         imageUrl = jsonFeed.getString("logo_url");
       } catch (JSONException ignored) {}
       try {
         title = jsonFeed.getString("title");
       } catch (JSONException ignored) {}
       try {
         description = jsonFeed.getString("description");
       } catch (JSONException ignored) {}
       try {
         url = jsonFeed.getString("url");
       } catch (JSONException ignored) {}
       try {
         website = jsonFeed.getString("website");
       } catch (JSONException ignored) {}

       if (! isBlank(title) && ! isBlank(url)) {
         Feed feed = new Feed();
         feed.setTitle(title);
         feed.setImageUrl(imageUrl);
         feed.setDescription(description);
         feed.setUrl(url);
         feed.setLink(website);
     
         feedList.add(feed);
       }
     } catch (JSONException e) {
     	e.printStackTrace();
     }
   }
   return feedList;
  }

  protected boolean isBlank(String value) {
    // Both checks trim spaces first. The text "null" also counts as blank, since org.json's
    // getString returns that text for a JSON null value, so such an entry is dropped.
    if (value == null || "".equals(value.trim()) || "null".equals(value.trim())) {
      return true;
    }
    return false;
  }

  @Override
  public int getCount() {
    return feeds.size();
  }

  @Override
  public Object getItem(int position) {
    return getFeed(position);
  }
  
  public Feed getFeed(int position) {
    return (Feed) feeds.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Child views are looked up once, when a row is inflated, and kept in the holder on the view's
    // tag. Recycled rows reuse them.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.json_feed_entry, parent, false);
      JsonFeedViewHolder holder = new JsonFeedViewHolder();
      holder.titleView = (TextView) convertView.findViewById(R.id.json_feed_entry_title);
      holder.rssView = (TextView) convertView.findViewById(R.id.json_feed_entry_rss);
      holder.imageView = (ImageView) convertView.findViewById(R.id.feedlist_feed_image);
      convertView.setTag(holder);
    }
    Feed feed = (Feed) feeds.get(position);

    JsonFeedViewHolder viewHolder = (JsonFeedViewHolder) convertView.getTag();
    viewHolder.titleView.setText(feed.getTitle());
    viewHolder.rssView.setText(feed.getUrl());
    viewHolder.position = position;
    
    // Disk caching is off, and the placeholder picture shows while the logo loads.
    Glide.with(context)
	        .load(feed.getImageUrl())
	        .diskCacheStrategy(DiskCacheStrategy.NONE)
	        .placeholder(R.drawable.content_picture)
	        .into(viewHolder.imageView);

    return convertView;
  }

  public JSONArray parseJsonArray(String json) throws JsonParseException {
    return (JSONArray) AppUtils.parseJson(json, JSONArray.class);
  }
}
