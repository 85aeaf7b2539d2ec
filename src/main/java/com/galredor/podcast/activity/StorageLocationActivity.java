/*
 * Shows the storage location fragment in the content view, adding it only on first creation so
 * that a recreated activity keeps the restored fragment.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.StorageLocationFragment;

public class StorageLocationActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		StorageLocationFragment storageFragment = new StorageLocationFragment();
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, storageFragment).commit();
	}

}
