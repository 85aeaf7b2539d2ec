/*
 * Closes the play status dialog, then refreshes the fragment's play status summary from the flags
 * that PlayStatusSelectListener already stored.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class PlayStatusOkListener implements DialogInterface.OnClickListener {
    final CreatePlaylistFragment fragment;

    PlayStatusOkListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.updatePlayStatusText();
    }
}
