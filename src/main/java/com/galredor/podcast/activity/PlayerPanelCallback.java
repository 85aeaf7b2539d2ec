package com.galredor.podcast.activity;

import android.content.Intent;
import android.view.View;

/**
 * Receives the player panel's slide events and the host's new intents (PlayerFragment).
 */
public interface PlayerPanelCallback {

	/**
	 * slideOffset runs from 0 when collapsed to 1 when expanded.
	 */
	void onPanelSlide(View panel, float slideOffset);

	void onPanelExpanded(View panel);

	void onPanelCollapsed(View panel);

	void onNewIntent(Intent intent);
}
