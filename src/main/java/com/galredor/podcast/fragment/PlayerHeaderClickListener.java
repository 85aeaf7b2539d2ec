package com.galredor.podcast.fragment;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * While a cast device is connected, the fragment opens the cast controller and the
 * panel stays as it is. Otherwise each tap flips the sliding panel between expanded and collapsed.
 */
class PlayerHeaderClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    PlayerHeaderClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Checked on each tap, so the behavior switches as soon as a cast session connects or
        // ends.
        if (fragment.castManager.isConnected()) {
            fragment.openCastController();
        } else {
            // Any state other than EXPANDED, including hidden or anchored, leads to EXPANDED.
            if (fragment.slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
                fragment.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                fragment.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        }
    }
}
