/*
 * Decline button of the donation dialog: it logs a "settings no" event under the donate category
 * with the tracker supplied by DonateClickListener, then closes the dialog without further action.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DonateNoListener implements DialogInterface.OnClickListener {
    final DonateClickListener parent;
    final com.google.android.gms.analytics.Tracker tracker;

    DonateNoListener(DonateClickListener donateClickListener, com.google.android.gms.analytics.Tracker mTracker) {
        this.parent = donateClickListener;
        this.tracker = mTracker;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("donate").setAction("settings no").build());
        dialog.dismiss();
    }
}
