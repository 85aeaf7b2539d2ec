/*
 * Supplies BaseBrowseFeedFragment with a podcast search URL built from the "query" argument, a
 * 60-second stale limit, an empty-result message and a SearchFeedAdapter.
 */
package com.galredor.podcast.fragment;

import android.support.v7.JsonFeedAdapter;
import android.support.v7.SearchFeedAdapter;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchFeedFragment extends BaseBrowseFeedFragment {

	@Override
	protected String getRequestUrl() {
		String query = getArguments().getString("query");
		try {
			// Form encoding turns "tech news" into "tech+news", so the query cannot break the URL;
			// if encoding threw, the raw query would be used.
			query = URLEncoder.encode(query, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Returns at most 200 podcast results; the "directory_url" setting may name another server.
		return PodcastApplication.getPreferences(getActivity()).getString("directory_url", "https://itunes.apple.com")
				+ "/search?term=" + query
				+ "&media=podcast&entity=podcast&limit=200";
	}

	@Override
	protected int getMaxStaleSeconds() {
		return 60;
	}

	@Override
	protected String getEmptyMessage(){
		return getResources().getString(R.string.add_feed_search_empty);
	}
	
	@Override
	protected JsonFeedAdapter createAdapter() {
		return new SearchFeedAdapter(getActivity());	
	}

}
