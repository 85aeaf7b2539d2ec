/*
 * Dialog button handler that closes the download status dialog, then refreshes the fragment's
 * download status summary from the filter flags already set.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DownloadStatusOkListener implements DialogInterface.OnClickListener {
    final CreatePlaylistFragment fragment;

    DownloadStatusOkListener(CreatePlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.updateDownloadStatusText();
    }
}
