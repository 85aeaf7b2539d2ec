/*
 * Displays the update notification settings fragment in the content view. It adds the fragment
 * only on first creation, so that a recreated activity does not stack a second copy.
 */
package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.galredor.podcast.fragment.UpdatesNotificationSettingsFragment;

public class UpdatesNotificationSettingActivity extends ThemedActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		UpdatesNotificationSettingsFragment settingsFragment 
								= new UpdatesNotificationSettingsFragment();
		FragmentManager fm = getSupportFragmentManager();
		if (savedInstanceState == null)
			fm.beginTransaction().add(android.R.id.content, settingsFragment).commit();
	}

}
