package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Opens the dialog built by createOrderDialog.
 */
class OpenGroupDialogListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    OpenGroupDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createOrderDialog().show();
    }
};
