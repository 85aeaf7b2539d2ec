/*
 * Click handler that builds a new play status dialog from the fragment on every click and shows it
 * at once.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class OpenPlayStatusDialogListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    OpenPlayStatusDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createPlayStatusDialog().show();
    }
}
