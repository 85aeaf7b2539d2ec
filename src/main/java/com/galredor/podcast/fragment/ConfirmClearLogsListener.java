/*
 * OK button of the clear-logs dialog. It starts the background deletion through the fragment's
 * clearLogs.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class ConfirmClearLogsListener implements DialogInterface.OnClickListener {
    final LogViewerFragment fragment;

    ConfirmClearLogsListener(LogViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        fragment.clearLogs();
    }
}
