package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. The stored fragment is never read.
 */
class CancelDialogListener2 implements android.content.DialogInterface.OnClickListener {

    final FeedItemDescDialogFragment callback;

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }

    CancelDialogListener2(FeedItemDescDialogFragment feeditemdetaildialogfragment)
    {
        super();
        callback = feeditemdetaildialogfragment;
    }
}
