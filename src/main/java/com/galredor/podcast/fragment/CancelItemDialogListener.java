/*
 * Closes the item dialog on its negative button and calls no FeedItemDialogCallback method, so
 * cancelling reports nothing back.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CancelItemDialogListener implements android.content.DialogInterface.OnClickListener {

    final FeedItemDescDialogFragment fragment;

    public void onClick(DialogInterface dialog, int id)
    {
        dialog.dismiss();
    }

    CancelItemDialogListener(FeedItemDescDialogFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
}
