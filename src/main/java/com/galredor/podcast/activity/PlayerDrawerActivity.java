package com.galredor.podcast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.ActionBar;
import android.view.View;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.fragment.PlayerFragment;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Frame of the screens with the player panel: the layout from getLayoutResId() holds the content
 * container (R.id.container) and a SlidingUpPanelLayout whose panel hosts PlayerFragment; the
 * home layout adds the drawer. Subclasses set their theme (which brings the action bar) before
 * super.onCreate.
 */
public abstract class PlayerDrawerActivity extends BaseActivity {

	/**
	 * Null until a receiver sets it; PlayerPanelListener drops panel events until then.
	 */
	public PlayerPanelCallback playerPanelCallback;
	protected VideoCastManager castManager;
	private SlidingUpPanelLayout slidingPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain R.id.sliding_layout and R.id.player_container, which are looked
		// up below.
		setContentView(getLayoutResId());
		castManager = getCastManager();
		slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		slidingPanel.addPanelSlideListener(new PlayerPanelListener(this));
		// Only on a fresh start, because after recreation the fragment manager restores the
		// PlayerFragment itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.player_container, new PlayerFragment()).commit();
		}
	}

	/**
	 * Subclasses that use another layout override this, and that layout must keep the ids above.
	 */
	protected int getLayoutResId() {
		return R.layout.activity_home;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent() calls see the newest intent, not the one that started
		// the activity.
		setIntent(intent);
		playerPanelCallback.onNewIntent(intent);
	}

	public VideoCastManager getCastManager() {
		return PodcastApplication.getCastManager(this);
	}

	public SlidingUpPanelLayout getSlidingPanel() {
		return slidingPanel;
	}

	public void openFeedDetailById(int feedId, View shared) {
		Intent intent = new Intent(this, FeedDetailActivity.class);
		intent.putExtra("feed_id", feedId);
		startFeedDetail(intent, shared);
	}

	public void openFeedItem(int feedId, View view) {
		openFeedDetailById(feedId, view);
	}

	/**
	 * Starts the feed detail screen growing out of the tapped view.
	 */
	void startFeedDetail(Intent intent, View shared) {
		// Without a view there is nothing to scale from, so the default transition is used.
		if (shared != null) {
			// The scale starts at the view's own bounds: origin 0,0 relative to the view, at its
			// full width and height.
			ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(shared, 0, 0,
					shared.getWidth(), shared.getHeight());
			startActivity(intent, options.toBundle());
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Hides the action bar and the system bars, for video.
	 */
	public void enterFullscreen() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
		// LAYOUT_STABLE keeps the content laid out as if the bars were shown, so it does not jump
		// when they hide.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}

	/**
	 * Shows the action bar and the system bars again.
	 */
	public void exitFullscreen() {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.show();
		}
		// Leaving only LAYOUT_STABLE drops the fullscreen and hide-navigation flags, and the
		// layout still does not move.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}
}
