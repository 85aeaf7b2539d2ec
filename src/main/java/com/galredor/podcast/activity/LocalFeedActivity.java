/*
 * Hosts the local-directory feed fragment and passes runtime-permission results on to every live
 * fragment. This lets a permission request made while adding a folder get its answer.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.AddLocalFeedFragment;

import java.util.List;

public class LocalFeedActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AddLocalFeedFragment localFeedFragment = new AddLocalFeedFragment();
		FragmentManager fm = getSupportFragmentManager();

		if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, localFeedFragment).commit();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                    String permissions[], int[] grantResults) {
		// After the default handling, the results are passed on by hand to each fragment that the
		// support fragment manager lists.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		if (fragmentManager == null) {
			return;
		}
		
		List<Fragment> fragments = fragmentManager.getFragments();
		if (fragments == null || fragments.size() == 0) {
			return;
		}
		for (Fragment fragment : fragments) {
			// Null list entries are skipped, and so are fragments that are detached or being
			// removed, so only attached fragments receive the results.
			if (fragment != null && !fragment.isDetached()
			        && !fragment.isRemoving()) {
				fragment.onRequestPermissionsResult(requestCode, 
					permissions, grantResults);
			}
		}
	}
}
