/*
 * Click handler that builds a new publish time dialog from the fragment on every click and shows
 * it at once.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class OpenPublishTimeDialogListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    OpenPublishTimeDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createPublishTimeDialog().show();
    }
}
