/*
 * Refreshes the select-all label after the switch is tapped. It uses the selected-feed count, or
 * allFeed when nothing is selected and allFeed is not 0; for example, no selection with allFeed 5
 * passes 5.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class SelectAllClickListener implements android.view.View.OnClickListener {
    final PlaylistFeedSelectFragment fragment;

    SelectAllClickListener(PlaylistFeedSelectFragment playlistFeedSelectFragment) {
        fragment = playlistFeedSelectFragment;
    }

    public void onClick(View view) {
        if ((fragment.selectedFeedIds.size() == 0) && (fragment.allFeed != 0)) {
            fragment.updateSelectAllLabel(fragment.allFeed);
            return;
        }
        fragment.updateSelectAllLabel(fragment.selectedFeedIds.size());
    }
}
