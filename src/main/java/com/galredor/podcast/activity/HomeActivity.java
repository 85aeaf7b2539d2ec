/*
 * The main screen is a navigation drawer whose selection swaps the fragment in R.id.container
 * between the feed list and a playlist. On first run it starts the wizard and finishes before any
 * drawer setup. The drawer calls back into selectItem, openSettings, openCreatePlaylist,
 * sendFeedback and startDonation. The billing object is created after the drawer is set up. It is
 * sent the activity results and is disposed in onDestroy. A "selected_position" extra, given at
 * creation or in a later intent, chooses the drawer item to show.
 */
package com.galredor.podcast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.DrawerItem;
import android.support.v7.rb;
import android.view.View;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.ThemeUtils;
import com.galredor.podcast.feed.Feed;
import com.galredor.podcast.fragment.FeedListFragment;
import com.galredor.podcast.fragment.NavigationDrawerCallbacks;
import com.galredor.podcast.fragment.NavigationDrawerFragment;
import com.galredor.podcast.fragment.PlaylistFragment;

public class HomeActivity extends PlayerDrawerActivity implements NavigationDrawerCallbacks {

	private NavigationDrawerFragment navigationDrawerFragment;
	private rb billing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setTheme(ThemeUtils.getThemeResource(ThemeUtils.MAIN_STYLE));
		super.onCreate(savedInstanceState);


		// wizard
		boolean isFirstRun = PodcastApplication.getPreferences(this).getBoolean("is_first_run", true);
		// "is_first_run" defaults to true, so a missing preference also leads to the wizard.
		// Returning here skips the drawer and billing setup, which leaves both fields null.
		if (isFirstRun) {
			Intent wizardIntent = new Intent(this, WizardActivity.class);
			wizardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(wizardIntent);
			finish();
			return;
		}

		navigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		// The drawer selects "selected_position" when the intent names one (-1 = the last
		// playlist); otherwise it restores the last selection.
		navigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout),
				getIntent().getIntExtra("selected_position", Integer.MIN_VALUE), null);
		billing = new rb(this);
		billing.startSetup();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// billing stays null when onCreate left early for the wizard.
		if (billing != null) {
			billing.dispose();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		billing.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("selected_position")) {
			// The default of 0 is never used, because hasExtra has already confirmed the key is
			// present.
			int position = intent.getIntExtra("selected_position", 0);
			navigationDrawerFragment.selectItem(position, false);
			// The drawer's list may reload after this with the saved playlist (-1 is the newest):
			// the reload selects the asked position again.
			navigationDrawerFragment.currentPosition = position;
		}
	}

	/**
	 * Type 0 is the feed list; type 3 a playlist, whose settings travel in the drawer item.
	 */
	@Override
	public void selectItem(int position, DrawerItem drawerItem) {
		Fragment fragment;
		// Drawer items of any other type return early, leaving the current fragment and title
		// unchanged.
		if (drawerItem.getType() == 0) {
			fragment = new FeedListFragment();
		} else if (drawerItem.getType() == 3) {
			fragment = new PlaylistFragment();
			Bundle args = new Bundle();
			args.putInt("selected_position", position);
			args.putInt("playlist_id", drawerItem.getPlaylistId());
			args.putInt("sort_column", drawerItem.getSortColumn());
			args.putString("playlist_name", drawerItem.getTitle());
			args.putString("sort", drawerItem.getSortType());
			args.putInt("playlist_type", drawerItem.getPlaylistType());
			args.putBoolean("is_stream", drawerItem.isStream());
			args.putBoolean("is_group_by_feed", drawerItem.isGroupByFeed());
			args.putInt("last_feeditem_id", drawerItem.getLastFeedItemId());
			fragment.setArguments(args);
		} else {
			return;
		}
		setTitle(drawerItem.getTitle());
		// replace drops the current fragment without adding a back-stack entry. Back therefore
		// does not return to the previously shown drawer item.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
	}

	/**
	 * The drawer header's settings button.
	 */
	@Override
	public void openSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	/**
	 * The drawer's "create playlist" footer.
	 */
	@Override
	public void openCreatePlaylist() {
		startActivity(new Intent(this, CreatePlaylistActivity.class));
	}

	/**
	 * The drawer's feedback footer: a message with the device info, sent where the user picks.
	 */
	@Override
	public void sendFeedback() {
		Intent feedback = new Intent(Intent.ACTION_SEND);
		feedback.setType("text/plain");
		feedback.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " " + getString(R.string.drawer_feedback));
		feedback.putExtra(Intent.EXTRA_TEXT, AppUtils.getDeviceInfo(this));
		startActivity(Intent.createChooser(feedback, getString(R.string.drawer_feedback)));
	}

	/**
	 * The drawer's donate footer; a successful donation hides the footer.
	 */
	@Override
	public void startDonation() {
		billing.startDonation(this, navigationDrawerFragment.createDrawerCallback());
	}

	public void openFeedDetail(Feed feed, View image, View title) {
		// The feed travels as a parcelable "feed" extra, which FeedDetailActivity reads first. The
		// image view is handed to startFeedDetail together with the intent.
		Intent intent = new Intent(this, FeedDetailActivity.class);
		intent.putExtra("feed", feed);
		startFeedDetail(intent, image);
	}
}
