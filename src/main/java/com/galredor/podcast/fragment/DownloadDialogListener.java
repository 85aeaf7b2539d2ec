package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then tells the callback a download was chosen.
 */
class DownloadDialogListener implements android.content.DialogInterface.OnClickListener {
    final FeedItemDescDialogFragment callback;
    final FeedItemDialogCallback fragment;

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        fragment.onDownloadChosen();
    }

    DownloadDialogListener(FeedItemDescDialogFragment feeditemdetaildialogfragment, FeedItemDialogCallback feeditemdetaildialogcallback)
    {
        callback = feeditemdetaildialogfragment;
        fragment = feeditemdetaildialogcallback;
    }
}
