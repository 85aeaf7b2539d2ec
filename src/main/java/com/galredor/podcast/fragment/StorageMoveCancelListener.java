/*
 * On No, re-checks the previously active row, which undoes the check the single-choice list made
 * on the tap, and then closes the dialog.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class StorageMoveCancelListener implements DialogInterface.OnClickListener {
    final StorageLocationFragment fragment;

    StorageMoveCancelListener(StorageLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
                fragment.list.setItemChecked(fragment.selectedIndex, true);
                dialog.dismiss();
    }
}
