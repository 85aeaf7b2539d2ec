/*
 * Dismisses the clear-logs confirmation dialog and deletes nothing, leaving the log list as it is.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CancelClearLogsListener implements DialogInterface.OnClickListener {
    final LogViewerFragment fragment;

    CancelClearLogsListener(LogViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
