/*
 * Records each checkbox toggle in the download status dialog into the fragment's shared
 * downloadStatusFilter array, indexed by item position, then has the fragment refresh the dialog's
 * button state. The summary text is left to DownloadStatusOkListener.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;

class DownloadStatusSelectListener implements DialogInterface.OnMultiChoiceClickListener {
    final CreatePlaylistFragment fragment;

    DownloadStatusSelectListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        Log.i(CreatePlaylistFragment.TAG, isChecked + "DownloadStatusSelectDialog onClick:" +  which);
        if (isChecked) {
            fragment.downloadStatusFilter[which] = true;
        } else {
            fragment.downloadStatusFilter[which] = false;
        }
        fragment.updateDownloadStatusButton((AlertDialog) dialog);
    }
}
