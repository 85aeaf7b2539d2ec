package com.galredor.podcast.feed;

import java.util.ArrayList;

	/**
	 * Episode titles of one feed, with their enclosure urls; titles stays null until the first
	 * addTitle, so count throws before then.
	 */
	public class TitleList
	{
		public TitleList addTitle(String title, String url) {
			if(titles == null)
				titles = new ArrayList<String>();
			titles.add(title);
			if(urls == null)
				urls = new ArrayList<String>();
			urls.add(url);
			return this;
		}

		public int count() {
			return titles.size();
		}
		ArrayList<String> titles;
		ArrayList<String> urls;

		public TitleList()
		{
		}
	}
