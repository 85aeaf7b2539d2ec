/*
 * Runs the first-run wizard as a set of pages. The view pager, its adapter and a line indicator
 * are wired together in onCreate. The indicator forwards page changes to onPageSelected, which
 * hides Back on the first page, labels Next as Start on the last page and records that in
 * isLastPage. Pressing Back moves one page back before it leaves the wizard. On KitKat and later,
 * creation also writes a crash-log line when the external files directories come back null or
 * contain null entries.
 */
package com.galredor.podcast.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.galredor.podcast.R;
import com.galredor.podcast.ThemeUtils;
import com.galredor.podcast.widget.LinePageIndicator;
import com.galredor.podcast.widget.PageIndicator;
import com.galredor.podcast.widget.WizardStepListener;
import com.crashlytics.android.Crashlytics;

import java.io.File;

public class WizardActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
		WizardStepListener {

	ViewPager pager;
	WizardPagerAdapter pagerAdapter;
	private PageIndicator indicator;
	private View backButton;
	private Button nextButton;

	/**
	 * Set only by onPageSelected, to true while the last page is selected and to false on any
	 * other page.
	 */
	boolean isLastPage = false;

	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		super.setTheme(ThemeUtils.getThemeResource(ThemeUtils.NO_ACTION_BAR_STYLE));
		super.onCreate(savedInstanceState);

		Log.i("WizardActivity", "onCreate");
		setContentView(R.layout.activity_wizard);
		pagerAdapter = new WizardPagerAdapter(getSupportFragmentManager(), this);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		indicator = (LinePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Page changes reach this activity through the indicator, not through a listener set on
		// the pager directly.
		indicator.setOnPageChangeListener(this);

		backButton = findViewById(R.id.back_button);
		nextButton = (Button) findViewById(R.id.next_button);
		backButton.setOnClickListener(new PreviousPageClickListener(this));
		nextButton.setOnClickListener(new NextPageClickListener(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// getExternalFilesDirs returns one entry per shared storage volume, and an entry is
			// null when that volume is not available. For two volumes with one missing, the logged
			// line is "2 getExternalFilesDirs got null file".
			File[] fileArray = getExternalFilesDirs(null);
			if (fileArray == null) {
				Crashlytics.log("getExternalFilesDirs is null");
			} else {
				int length = fileArray.length;
				for (File file : fileArray) {
					if (file == null) {
						Crashlytics.log(length + " "
								+ "getExternalFilesDirs got null file");
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("LauncherActivity", "onResume");
	}

	@Override
	public void onBackPressed() {
		// For example, on page 2, Back scrolls with animation to page 1. Only on page 0 does the
		// default handling close the wizard.
		if (pager.getCurrentItem() != 0) {
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Log.i("WizardActivity", "onPageSelected:" + position);
		// Back is made INVISIBLE, not GONE, so it keeps its space and the layout of the button row
		// does not shift.
		if (position == 0) {
			backButton.setVisibility(View.INVISIBLE);
		} else {
			backButton.setVisibility(View.VISIBLE);
		}
		// The last page is the one where position + 1 equals the page count. With four pages,
		// position 3 shows the start label and sets isLastPage.
		if ((position + 1) == pagerAdapter.getCount()) {
			nextButton.setText(R.string.start_button_label);
			isLastPage = true;
		} else {
			nextButton.setText(R.string.next_button_label);
			isLastPage = false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onWizardStepChanged(PreferenceScreen screen, int position) {

	}

}
