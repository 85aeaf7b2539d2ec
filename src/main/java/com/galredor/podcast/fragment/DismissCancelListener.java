/*
 * Cancel-button handler for the per-feed time dialog. It closes the dialog without saving, so the
 * feed's stored times stay as they were.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DismissCancelListener implements DialogInterface.OnClickListener {
    final SkipTimeSettingsFragment fragment;

    DismissCancelListener(SkipTimeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
