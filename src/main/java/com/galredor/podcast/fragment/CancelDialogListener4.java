package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Closes the global speed dialog without saving.
 */
class CancelDialogListener4 implements DialogInterface.OnClickListener {
    final PlaybackSpeedFragment fragment;

    CancelDialogListener4(PlaybackSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int witch) {
        dialog.dismiss();
    }
}
