/*
 * Stream button of the item dialog, offered for items that are not downloaded. It dismisses the
 * dialog, then calls onStreamChosen on the callback.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class StreamDialogListener implements android.content.DialogInterface.OnClickListener {

    final FeedItemDescDialogFragment dialogFragment;
    final FeedItemDialogCallback callback;

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        callback.onStreamChosen();
    }

    StreamDialogListener(FeedItemDescDialogFragment dialogFragment, FeedItemDialogCallback callback)
    {
        this.dialogFragment = dialogFragment;
        this.callback = callback;
    }
}
