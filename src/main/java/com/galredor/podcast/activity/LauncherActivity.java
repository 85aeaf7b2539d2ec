/*
 * Routes app start-up without showing any layout of its own. Each time it is created, it reads
 * "is_first_run", which defaults to true. When that is set it starts the setup wizard; otherwise
 * it starts the home screen.
 */
package com.galredor.podcast.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.ThemeUtils;

public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setTheme(ThemeUtils.getThemeResource(ThemeUtils.NO_ACTION_BAR_STYLE));
		super.onCreate(savedInstanceState);

		boolean isFirstRun = PodcastApplication.getPreferences(this).getBoolean("is_first_run", true);
		if (isFirstRun) {
			Intent wizardIntent = new Intent(this, WizardActivity.class);
			// EXCLUDE_FROM_RECENTS keeps the wizard's task out of the recent apps list. CLEAR_TOP
			// reuses a wizard already in the task instead of stacking another.
			wizardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			// noHistory in the manifest takes this activity off the back stack under the target.
			startActivity(wizardIntent);
		} else {
			Intent mainIntent = new Intent(this, HomeActivity.class);
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mainIntent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
