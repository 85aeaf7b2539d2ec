package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DonateYesListener implements DialogInterface.OnClickListener {
    final DonateClickListener parent;
    final com.google.android.gms.analytics.p tracker;

    DonateYesListener(DonateClickListener donateClickListener, com.google.android.gms.analytics.p mTracker) {
        this.parent = donateClickListener;
        this.tracker = mTracker;
    }

    /**
     * Logs the yes choice and passes the activity to helper.a with a null second argument.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        tracker.a(new com.google.android.gms.analytics.k().a("donate").b("settings yes").a());
        parent.fragment.helper.a(parent.fragment.getActivity(), null);
        dialog.dismiss();
    }
}
