/*
 * Shows a popular-feeds list for one category. The title, category id and the language, country
 * and variant strings all come from the launching intent. The id and the three strings are copied
 * into the arguments of the fragment.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.PopularBrowseFragment;

public class BrowsePopularActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		String categoryName = getIntent().getStringExtra("category_name");
		getSupportActionBar().setTitle(categoryName);
		Fragment browseFragment = new PopularBrowseFragment();
		Bundle args = new Bundle();
		// When the intent carries no "category_id", 1300 is passed instead. Language, country and
		// variant are passed as null when they are absent.
		args.putInt("category_id", getIntent().getIntExtra("category_id", 1300));
		args.putString("language", getIntent().getStringExtra("language"));
		args.putString("country", getIntent().getStringExtra("country"));
		args.putString("variant", getIntent().getStringExtra("variant"));
		browseFragment.setArguments(args);
		FragmentManager fm = getSupportFragmentManager();
		// Arguments are built on every creation, but the new fragment is added only on the first
		// one; a restored fragment keeps the arguments it was saved with.
		if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, browseFragment).commit();
	}
}
