/*
 * Writes each play status checkbox toggle into the fragment's playStatusFilter at the item
 * position, where indexes 0 to 2 hold unplayed, finished and in progress as EditPlaylistFragment
 * loads them. It then refreshes the dialog's button.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class PlayStatusSelectListener implements DialogInterface.OnMultiChoiceClickListener {
    final CreatePlaylistFragment fragment;

    PlayStatusSelectListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            fragment.playStatusFilter[which] = true;
        } else {
            fragment.playStatusFilter[which] = false;
        }
        fragment.updatePlayStatusButton((AlertDialog)dialog);
    }
}
