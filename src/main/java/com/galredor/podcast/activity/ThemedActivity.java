package com.galredor.podcast.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.galredor.podcast.ThemeUtils;

/**
 * Base of the child screens: the "child" theme, and Up in the action bar closing the screen.
 */
public class ThemedActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, which builds the window and the action bar
		// from it.
		setTheme(ThemeUtils.getThemeResource(ThemeUtils.CHILD_STYLE));
		super.onCreate(savedInstanceState);
		// The child theme must bring an action bar, because getSupportActionBar() is null
		// otherwise.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}
}
