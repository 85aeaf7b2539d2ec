/*
 * Play button of the item dialog, offered only when is_downloaded is true. It dismisses the
 * dialog, then calls onPlayChosen on the callback.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class PlayDialogListener implements android.content.DialogInterface.OnClickListener {
    final FeedItemDescDialogFragment dialogFragment;
    final FeedItemDialogCallback callback;

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        callback.onPlayChosen();
    }

    PlayDialogListener(FeedItemDescDialogFragment dialogFragment, FeedItemDialogCallback callback)
    {
        super();
        this.dialogFragment = dialogFragment;
        this.callback = callback;
    }
}
