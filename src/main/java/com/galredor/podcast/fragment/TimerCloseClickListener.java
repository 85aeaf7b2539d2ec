/*
 * Positive button handler that only dismisses the dialog and leaves any running sleep timer alone.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

final class TimerCloseClickListener implements android.content.DialogInterface.OnClickListener {
    final TimerDialogFragment fragment;

    TimerCloseClickListener(TimerDialogFragment dialogFragment) {
        fragment = dialogFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
