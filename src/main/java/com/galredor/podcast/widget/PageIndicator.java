package com.galredor.podcast.widget;

import android.support.v4.view.ViewPager;

/**
 * A view that shows the pages of a ViewPager and which one is current.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

	/**
	 * Binds the indicator to the pager; it then follows the pager's page changes.
	 */
	void setViewPager(ViewPager view);

	/**
	 * The listener gets the pager's page change events through the indicator.
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
