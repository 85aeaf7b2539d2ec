package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Dismiss and update status in main fragment
 */
class DismissAndRefreshListener implements DialogInterface.OnClickListener {
    final CreatePlaylistFragment fragment;

    DismissAndRefreshListener(CreatePlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.updateEpisodeTypeText();
    }
}
