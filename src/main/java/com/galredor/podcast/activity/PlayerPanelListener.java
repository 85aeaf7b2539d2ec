/*
 * Relays SlidingUpPanelLayout events to whatever PlayerPanelCallback the activity holds at the
 * time. The callback is read on each event, so one set after the listener is attached still
 * receives them.
 */
package com.galredor.podcast.activity;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Forwards the player panel's slide and state events to the activity's playerPanelCallback.
 */
class PlayerPanelListener implements SlidingUpPanelLayout.PanelSlideListener {
	final PlayerDrawerActivity activity;

	PlayerPanelListener(PlayerDrawerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPanelSlide(View panel, float slideOffset) {
		// Before a callback is set, slide events are dropped.
		if (activity.playerPanelCallback != null) {
			activity.playerPanelCallback.onPanelSlide(panel, slideOffset);
		}
	}

	@Override
	public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
			SlidingUpPanelLayout.PanelState newState) {
		if (activity.playerPanelCallback == null) {
			return;
		}
		// Only the settled expanded and collapsed states are forwarded; other states such as
		// dragging are ignored.
		if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
			activity.playerPanelCallback.onPanelExpanded(panel);
		} else if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {
			activity.playerPanelCallback.onPanelCollapsed(panel);
		}
	}
}
