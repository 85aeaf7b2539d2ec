package com.galredor.podcast.fragment;

import android.view.View;

/**
 * If the navigator reports an error, a toast is shown and the panel stays as it is. Otherwise each
 * tap flips the sliding panel between expanded and collapsed.
 */
class PlayPauseClickListener implements View.OnClickListener {
    final PlayerFragment fragment;

    PlayPauseClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.playerNavigator.hasError()) {
            fragment.showErrorToast();
        } else {
            if (fragment.slidingPanel.isExpanded()) {
                fragment.slidingPanel.collapse();
            } else {
                fragment.slidingPanel.expand();
            }
        }
    }
}
