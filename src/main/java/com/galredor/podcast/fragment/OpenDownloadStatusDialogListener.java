/*
 * Click handler that builds a new download status dialog from the fragment on every click and
 * shows it at once.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class OpenDownloadStatusDialogListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    OpenDownloadStatusDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createDownloadStatusDialog().show();
    }
}
