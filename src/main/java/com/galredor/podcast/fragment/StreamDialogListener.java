package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then tells the callback to stream the item without downloading it.
 */
class StreamDialogListener implements android.content.DialogInterface.OnClickListener {

    final FeedItemDescDialogFragment callback;
    final FeedItemDialogCallback fragment;

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        fragment.onStreamChosen();
    }

    StreamDialogListener(FeedItemDescDialogFragment feeditemdetaildialogfragment, FeedItemDialogCallback feeditemdetaildialogcallback)
    {
        callback = feeditemdetaildialogfragment;
        fragment = feeditemdetaildialogcallback;
    }
}
