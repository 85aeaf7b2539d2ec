package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Opens the episode type dialog, newly created on every click.
 */
class OpenStatusDialogListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    OpenStatusDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createEpisodeTypeDialog().show();
    }
};
