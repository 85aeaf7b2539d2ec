/*
 * When the publish time dialog appears, passes it to the fragment's updateEpisodeTypeButton, the
 * same call that ShowEpisodeTypeDialogListener makes for its own dialog.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class ShowPublishTimeDialogListener implements DialogInterface.OnShowListener {
    final CreatePlaylistFragment fragment;

    ShowPublishTimeDialogListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        fragment.updateEpisodeTypeButton((AlertDialog) dialog);
    }
}
