/*
 * Dialog click handler that only dismisses the dialog it was pressed in. It stores the
 * PlaybackSpeedFragment it was given but doesn't read it.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CancelGlobalSpeedListener implements DialogInterface.OnClickListener {
    final PlaybackSpeedFragment fragment;

    CancelGlobalSpeedListener(PlaybackSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
