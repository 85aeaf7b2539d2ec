/*
 * Runs feed searches. Each ACTION_SEARCH intent, whether it arrives at creation or later at a
 * running instance, replaces the content with a new search fragment for its query. The menu's
 * search view is then filled with the latest query.
 */
package com.galredor.podcast.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;

import com.galredor.podcast.R;
import com.galredor.podcast.fragment.SearchFeedFragment;

public class SearchFeedActivity extends ThemedActivity {
	/**
	 * The latest query from an ACTION_SEARCH intent; it is null until one arrives, and
	 * onCreateOptionsMenu copies it into the search view.
	 */
	private String query;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Log.i("SearchFeedActivity","onCreate");
		handleSearchIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.i("SearchFeedActivity","onNewIntent");
		// setIntent is not called here, so getIntent() keeps returning the first intent, and only
		// the query field follows later searches.
		handleSearchIntent(intent);

	}

	private void handleSearchIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			SearchFeedFragment searchFeedFragment = new SearchFeedFragment();
			Bundle arg = new Bundle();
			arg.putString("query", query);
			searchFeedFragment.setArguments(arg);
			FragmentManager fm = getSupportFragmentManager();
			// commitAllowingStateLoss lets the replace run even when a new intent arrives after
			// state has been saved, where commit would throw. The price is that this change can be
			// lost if the activity is later restored.
			fm.beginTransaction().replace(android.R.id.content, searchFeedFragment).commitAllowingStateLoss();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu
										.findItem(R.id.search));
		// Linking the view to this component's searchable configuration makes a submitted query
		// come back as a new ACTION_SEARCH intent. setIconifiedByDefault(false) keeps the field
		// expanded.
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));

		searchView.setIconifiedByDefault(false);
		searchView.setQuery(query, false);
		Log.i("SearchFeedActivity", "setQuery");
		return true;
	}

}
