/*
 * Click handler that asks the fragment for a new sort order dialog on every click and shows it at
 * once.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class OpenOrderDialogListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    OpenOrderDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createOrderDialog().show();
    }
}
