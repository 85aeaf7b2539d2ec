package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Opens the publish time dialog on click.
 */
class OpenExtraDialogListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    OpenExtraDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createPublishTimeDialog().show();
    }
};
