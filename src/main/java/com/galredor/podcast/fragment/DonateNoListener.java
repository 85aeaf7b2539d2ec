package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DonateNoListener implements DialogInterface.OnClickListener {
    final DonateClickListener parent;
    final com.google.android.gms.analytics.p tracker;

    DonateNoListener(DonateClickListener donateClickListener, com.google.android.gms.analytics.p mTracker) {
        this.parent = donateClickListener;
        this.tracker = mTracker;
    }

    /**
     * Only logs the no choice and closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        tracker.a(new com.google.android.gms.analytics.k().a("donate").b("settings no").a());
        dialog.dismiss();
    }
}
