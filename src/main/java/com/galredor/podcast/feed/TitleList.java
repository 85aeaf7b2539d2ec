package com.galredor.podcast.feed;

import java.util.ArrayList;

	/**
	 * Episode titles of one feed; titles stays null until the first addTitle, so count throws
	 * before then.
	 */
	public class TitleList
	{
		public TitleList addTitle(String title) {
			if(titles == null)
				titles = new ArrayList();
			titles.add(title);
			return this;
		}

		public int count() {
			return titles.size();
		}
		ArrayList titles;

		public TitleList()
		{
		}
	}
