package com.galredor.podcast.activity;

import android.content.Intent;
import android.os.Bundle;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.ThemeUtils;

public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so it applies to the inflated views.
		super.setTheme(ThemeUtils.getThemeResource(ThemeUtils.BLUE_ID));
		super.onCreate(savedInstanceState);


		// wizard
		boolean isFirstRun = PodcastApplication.getPreferences(this).getBoolean("is_first_run", true);
		// On first run the wizard replaces this screen, which finishes so Back does not return to
		// it.
		if (isFirstRun) {
			Intent wizardIntent = new Intent(this, WizardActivity.class);
			wizardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			startActivity(wizardIntent);
			finish();
		}

	}
}
