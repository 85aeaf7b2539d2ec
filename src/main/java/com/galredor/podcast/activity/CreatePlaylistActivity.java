/*
 * Serves both creating and editing a playlist. An intent action of "edit" shows the edit fragment,
 * given the playlist id and drawer position from the extras. Any other action, null included,
 * shows the create form. In either case the fragment is added only on first creation.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.CreatePlaylistFragment;
import com.galredor.podcast.fragment.EditPlaylistFragment;

public class CreatePlaylistActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		if ("edit".equals(getIntent().getAction())) {
			Bundle args = new Bundle();
			// Integer.MIN_VALUE stands for an extra that was not supplied, and is passed on to the
			// fragment as it is.
			args.putInt("playlist_id", getIntent().getIntExtra("playlist_id", Integer.MIN_VALUE));
			args.putInt("selected_position", getIntent().getIntExtra("selected_position", Integer.MIN_VALUE));
			Fragment editFragment = new EditPlaylistFragment();
			editFragment.setArguments(args);
			FragmentManager fm = getSupportFragmentManager();
			if (savedInstanceState == null)
				fm.beginTransaction().add(android.R.id.content, editFragment).commit();
		} else {	
			Fragment createFragment = new CreatePlaylistFragment();
			FragmentManager fm = getSupportFragmentManager();
			if (savedInstanceState == null)
				fm.beginTransaction().add(android.R.id.content, createFragment).commit();
		}
	}
}
