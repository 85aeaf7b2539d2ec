/*
 * Closes the playlist delete confirmation dialog when its cancel button is pressed, so the
 * playlist stays in place.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;

    CancelDeleteListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {
        dialog.dismiss();
    }
}
