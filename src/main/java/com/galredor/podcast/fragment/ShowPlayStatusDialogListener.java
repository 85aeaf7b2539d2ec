/*
 * Runs when the play status dialog appears, because AlertDialog buttons exist only once it is
 * shown. The fragment can then set button state from the current flags.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class ShowPlayStatusDialogListener implements DialogInterface.OnShowListener {
    final CreatePlaylistFragment fragment;

    ShowPlayStatusDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        fragment.updatePlayStatusButton((AlertDialog)dialog);
    }
}
