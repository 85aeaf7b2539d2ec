/*
 * Cancel button of the settings delete-all confirmation dialog; it only dismisses the dialog, so
 * DeleteAllTask is never started from this path.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DeleteAllCancelListener implements DialogInterface.OnClickListener {
    final DeleteAllClickListener parent;

    DeleteAllCancelListener(DeleteAllClickListener deleteAllClickListener) {
        this.parent = deleteAllClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog,
                        int which) {
        dialog.dismiss();
    }
}
