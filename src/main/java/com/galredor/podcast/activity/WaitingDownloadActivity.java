/*
 * Shows the waiting-download fragment full-screen. It is added only when there is no saved state,
 * because after recreation the fragment manager restores the existing one.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.WaitingDownloadFragment;

public class WaitingDownloadActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		Fragment waitingFragment = new WaitingDownloadFragment();
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, waitingFragment).commit();
	}
}
