/*
 * Click handler that asks the fragment for a new name dialog on every click and shows it at once.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class OpenNameDialogListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    OpenNameDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        fragment.createNameDialog().show();
    }
}
