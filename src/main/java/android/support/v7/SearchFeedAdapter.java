/*
 * Turns a JSON search response into Feed objects. parseJsonArray takes the "results" array from
 * the response text, and parseFeeds maps each element to a Feed, dropping entries whose title or
 * feed URL isBlank rejects.
 */
package android.support.v7;

import android.content.Context;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.feed.Feed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFeedAdapter extends JsonFeedAdapter {
	
	public SearchFeedAdapter(Context context) {
		super(context);
	}

	@Override
	protected ArrayList<Feed> parseFeeds(JSONArray feedsJsonArray) {
		ArrayList<Feed> feeds = new ArrayList<Feed>();

		for (int i = 0; i < feedsJsonArray.length(); i++) {
			try {
				JSONObject feedJson = feedsJsonArray.getJSONObject(i);

				// Each field is read in its own try, so a missing key leaves that field at its
				// default instead of dropping the entry.
				String imageUrl = null;
				try {
					imageUrl = feedJson.getString("artworkUrl60");
				} catch (JSONException e) {
				}
				String title = "";
				try {
					title = feedJson.getString("trackName");
				} catch (JSONException e) {
				}
				String description = "";
				try {
					description = feedJson.getString("");
				} catch (JSONException e) {
				}
				String feedUrl = null;
				try {
					feedUrl = feedJson.getString("feedUrl");
				} catch (JSONException e) {
				}
				
				String link = null;
				try {
					link = feedJson.getString("");
				} catch (JSONException e) {
				}

				if (isBlank(title) || isBlank(feedUrl)) continue;

				Feed feed = new Feed();
				feed.setTitle(title);
				feed.setImageUrl(imageUrl);
				feed.setDescription(description);
				feed.setUrl(feedUrl);
				feed.setLink(link);
				
				feeds.add(feed);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return feeds;


	}
	@Override
	public JSONArray parseJsonArray(String result) throws JsonParseException {
		JSONObject json = AppUtils.parseJson(result, JSONObject.class);
		try {
			// A missing or non-array "results" value is rethrown as JsonParseException.
			JSONArray returnJsonArray = json.getJSONArray("results");
			return returnJsonArray;
		} catch (JSONException e) {
			throw new JsonParseException(e);
		}
	}


}
