/*
 * Dialog button listener that only dismisses the dialog; the stored fragment is not used.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BaseFeedItemListFragment fragment;

    DismissDialogListener(BaseFeedItemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
