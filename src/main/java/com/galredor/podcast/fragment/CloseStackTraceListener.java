/*
 * Closes the stack trace dialog when its button is tapped, by dismissing the dialog passed to the
 * callback.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CloseStackTraceListener implements DialogInterface.OnClickListener {
    final StackTraceDialogFragment fragment;

    CloseStackTraceListener(StackTraceDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
