/*
 * Shows the category browsing fragment full-screen; it is added only when there is no saved state,
 * because after recreation the fragment manager restores the earlier one.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.AddFeedCategoryFragment;

public class BrowseCategoryActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Fragment browseCategory = new AddFeedCategoryFragment();
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, browseCategory).commit();
	}
}
