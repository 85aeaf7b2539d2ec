/*
 * OK button of the delete-all dialog; it reaches the settings fragment through the parent click
 * listener and starts the background deletion there.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DeleteAllConfirmListener implements DialogInterface.OnClickListener {
    final DeleteAllClickListener parent;

    DeleteAllConfirmListener(DeleteAllClickListener deleteAllClickListener) {
        this.parent = deleteAllClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        parent.fragment.deleteAllData();
    }
}
