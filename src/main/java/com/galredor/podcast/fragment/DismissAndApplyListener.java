package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Closes the play status dialog and shows the chosen filters in the fragment.
 */
class DismissAndApplyListener implements DialogInterface.OnClickListener {
    final CreatePlaylistFragment fragment;

    DismissAndApplyListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.updatePlayStatusText();
    }
};
