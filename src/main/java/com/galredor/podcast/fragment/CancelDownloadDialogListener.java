package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then asks the callback to cancel the running download.
 */
class CancelDownloadDialogListener implements android.content.DialogInterface.OnClickListener {
   final FeedItemDescDialogFragment callback;
    final FeedItemDialogCallback fragment;
    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        fragment.onCancelDownloadChosen();
    }

    CancelDownloadDialogListener(FeedItemDescDialogFragment feeditemdetaildialogfragment, FeedItemDialogCallback feeditemdetaildialogcallback)
    {
        callback = feeditemdetaildialogfragment;
        fragment = feeditemdetaildialogcallback;
    }
}
