package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Opens the play status dialog, newly created each time.
 */
class OpenTypeDialogListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    OpenTypeDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createPlayStatusDialog().show();
    }
};
