/*
 * Positive-button handler for the speed-not-supported dialog; it only dismisses the dialog and
 * ignores the button index.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class SpeedUnsupportedDismissListener implements DialogInterface.OnClickListener {
    final PlayerControlFragment fragment;

    SpeedUnsupportedDismissListener(PlayerControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
