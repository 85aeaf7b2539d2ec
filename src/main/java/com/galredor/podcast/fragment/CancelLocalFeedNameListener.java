/*
 * Cancel button of the local-feed name dialog. It closes the dialog, so no service is started.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CancelLocalFeedNameListener implements DialogInterface.OnClickListener {
    final AddLocalFeedFragment owner;

    CancelLocalFeedNameListener(AddLocalFeedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
