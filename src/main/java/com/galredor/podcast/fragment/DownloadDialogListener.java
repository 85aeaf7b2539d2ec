/*
 * Download button of the item dialog, offered for an item that is not downloaded and whose
 * download id is 0. It dismisses the dialog, then calls onDownloadChosen.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DownloadDialogListener implements android.content.DialogInterface.OnClickListener {
    final FeedItemDescDialogFragment fragment;
    final FeedItemDialogCallback callback;

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        callback.onDownloadChosen();
    }

    DownloadDialogListener(FeedItemDescDialogFragment fragment, FeedItemDialogCallback callback)
    {
        this.fragment = fragment;
        this.callback = callback;
    }
}
