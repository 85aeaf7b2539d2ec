/*
 * Displays the log viewer fragment in the content view, adding it only on first creation because a
 * recreated activity gets it back from saved state.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.LogViewerFragment;

public class LogActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		Fragment logFragment = new LogViewerFragment();
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, logFragment).commit();
	}
}
