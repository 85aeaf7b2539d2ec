/*
 * Stores each episode type checkbox toggle into the fragment's episodeTypeFilter at the item's
 * position, then has the fragment refresh the dialog's button state from the new flags.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class EpisodeTypeSelectListener implements DialogInterface.OnMultiChoiceClickListener  {
    final CreatePlaylistFragment fragment;

    EpisodeTypeSelectListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        fragment.episodeTypeFilter[which] = isChecked;
        fragment.updateEpisodeTypeButton((AlertDialog) dialog);
    }
}
