package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CancelDialogListener3 implements DialogInterface.OnClickListener {
    final LogViewerFragment fragment;

    CancelDialogListener3(LogViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel only dismisses the dialog, and the logs are kept.
        dialog.dismiss();
    }
}
