package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Dismisses the dialog before calling the callback, so the callback can open another screen
 * without this dialog staying on top.
 */
class PlayDialogListener implements android.content.DialogInterface.OnClickListener {
    final FeedItemDescDialogFragment callback;
    final FeedItemDialogCallback fragment;

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
        fragment.onPlayChosen();
    }

    PlayDialogListener(FeedItemDescDialogFragment feeditemdetaildialogfragment, FeedItemDialogCallback feeditemdetaildialogcallback)
    {
        super();
        callback = feeditemdetaildialogfragment;
        fragment = feeditemdetaildialogcallback;
    }
}
