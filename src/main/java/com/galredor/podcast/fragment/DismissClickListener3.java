package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Closes the stack trace dialog.
 */
class DismissClickListener3 implements DialogInterface.OnClickListener {
    final StackTraceDialogFragment fragment;

    DismissClickListener3(StackTraceDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
