/*
 * Shows one feed's detail screen inside the player-drawer layout. The feed comes either as a
 * parcelable "feed" extra or as a "feed_id" that is looked up through FeedManager. When there is
 * neither, an exception is sent to the crash reporter and the home screen is started instead.
 * Whether a feed was found also decides whether the options menu, with its media route button,
 * appears.
 */
package com.galredor.podcast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.Window;

import com.galredor.podcast.R;
import com.galredor.podcast.ThemeUtils;
import com.galredor.podcast.feed.Feed;
import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.fragment.FeedDetailFragment;
import com.crashlytics.android.Crashlytics;

public class FeedDetailActivity extends PlayerDrawerActivity {

	private Feed feed;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set. For that reason this call
		// and setTheme come ahead of super.onCreate.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.setTheme(ThemeUtils.getThemeResource(ThemeUtils.FEED_DETAIL_STYLE));
		Log.i("FeedDetailActivity", "onCreate");
		super.onCreate(savedInstanceState);
		feed = getIntent().getParcelableExtra("feed");
		final int feedId = getIntent().getIntExtra("feed_id", -1);
		// -1 is the default for a missing "feed_id". Together the two checks mean the intent names
		// no feed at all.
		if (feed == null && feedId == -1) {
			Crashlytics.logException(
			        new IllegalArgumentException("feed and feedId is null"));
			Intent homeIntent = new Intent(this, HomeActivity.class);
			homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
		} else {
			if (feed == null) {
				// The feed is loaded by id and put back into the intent so the fragment can read
				// it there.
				feed = loadFeedById(feedId);
				getIntent().putExtra("feed", feed);
			}
			Fragment feedDetailFragment = new FeedDetailFragment();
			FragmentManager fm = getSupportFragmentManager();
			if (savedInstanceState == null)
				fm.beginTransaction().add(R.id.container, feedDetailFragment).commit();
		}

	}

	private Feed loadFeedById(int feedId) {
		FeedManager feedManager = new FeedManager(this);
		Feed feed = feedManager.getFeedById(feedId);
		
		return feed;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_feed_detail;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean menuShown = false;
		// With no feed, nothing is inflated, and returning false keeps the options menu from being
		// shown.
		if (feed == null) {
			
		} else {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.feed_detail_activity, menu);
			castManager.addMediaRouteButton(menu,
			        R.id.media_route_menu_item);
			menuShown = true;
		}
		return menuShown;
	}
	
}
