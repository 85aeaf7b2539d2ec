/*
 * Dismisses the mark-all-played confirmation dialog when cancel is pressed, so no item's play
 * status is changed.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CancelMarkAllListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;

    CancelMarkAllListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
