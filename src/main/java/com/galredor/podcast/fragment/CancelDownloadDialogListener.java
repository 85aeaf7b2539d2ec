/*
 * Handles the cancel-download button of the item dialog by first dismissing the dialog and then
 * calling onCancelDownloadChosen.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CancelDownloadDialogListener implements android.content.DialogInterface.OnClickListener {
   final FeedItemDescDialogFragment fragment;
    /**
     * Receives the dialog's target fragment, as cast in FeedItemDescDialogFragment.
     */
    final FeedItemDialogCallback callback;
    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        callback.onCancelDownloadChosen();
    }

    CancelDownloadDialogListener(FeedItemDescDialogFragment fragment, FeedItemDialogCallback callback)
    {
        this.fragment = fragment;
        this.callback = callback;
    }
}
