/*
 * Reports the finished feed selection to the fragment's listener when the done button is tapped,
 * passing whether the select-all switch is on and the current set of selected feed ids.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class DoneClickListener implements android.view.View.OnClickListener {
    final PlaylistFeedSelectFragment fragment;

    DoneClickListener(PlaylistFeedSelectFragment playlistFeedSelectFragment) {
        fragment = playlistFeedSelectFragment;
    }

    public void onClick(View view) {
        fragment.listener.onSelectionDone(fragment.selectAllSwitch.isChecked(), fragment.selectedFeedIds);
    }
}
