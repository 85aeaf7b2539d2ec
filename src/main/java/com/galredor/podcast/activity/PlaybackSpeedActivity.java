/*
 * Shows the playback speed fragment full-screen. It is added only on first creation, because after
 * recreation the fragment manager restores the earlier fragment.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.PlaybackSpeedFragment;

public class PlaybackSpeedActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		PlaybackSpeedFragment speedFragment = new PlaybackSpeedFragment();
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, speedFragment).commit();
	}

}
