/*
 * Runs when the download status dialog appears, because AlertDialog buttons exist only once it is
 * shown. The fragment can then set button state from the current flags.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class ShowDownloadStatusDialogListener implements DialogInterface.OnShowListener {
    final CreatePlaylistFragment fragment;

    ShowDownloadStatusDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        fragment.updateDownloadStatusButton((AlertDialog) dialog);
    }
}
