/*
 * Neutral-button handler for the stack-trace dialog. It copies the text shown in the fragment's
 * stack trace view to the system clipboard as plain text, then closes the dialog.
 */
package com.galredor.podcast.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

class CopyStackTraceListener implements DialogInterface.OnClickListener {
    final StackTraceDialogFragment fragment;

    CopyStackTraceListener(StackTraceDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClipboardManager clipboard = (ClipboardManager) fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies the view's text at the moment of the click, so it holds only what the load task
        // has set so far.
        ClipData clip = ClipData.newPlainText("stack trace log", fragment.stackTraceView.getText());
        clipboard.setPrimaryClip(clip);
        dialog.dismiss();
    }
}
