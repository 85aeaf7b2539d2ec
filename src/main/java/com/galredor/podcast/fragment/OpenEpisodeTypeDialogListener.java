/*
 * Click handler that builds a new episode type dialog from the fragment on every click and shows
 * it at once.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class OpenEpisodeTypeDialogListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    OpenEpisodeTypeDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createEpisodeTypeDialog().show();
    }
}
