/*
 * Closes the per-feed speed dialog from its negative button without saving, so nothing gathered in
 * that dialog's pending values is written to the feed.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CancelFeedDialogListener implements DialogInterface.OnClickListener {
    final PlaybackSpeedFragment fragment;

    CancelFeedDialogListener(PlaybackSpeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
