/*
 * Accept button of the donation dialog, built by DonateClickListener with the same tracker that
 * already logged the dialog opening.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DonateYesListener implements DialogInterface.OnClickListener {
    final DonateClickListener parent;
    final com.google.android.gms.analytics.Tracker tracker;

    DonateYesListener(DonateClickListener donateClickListener, com.google.android.gms.analytics.Tracker mTracker) {
        this.parent = donateClickListener;
        this.tracker = mTracker;
    }

    /**
     * Logs the yes choice and passes the activity to helper.startDonation with a null second argument.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("donate").setAction("settings yes").build());
        // The helper is the one the settings fragment creates in onCreate and disposes in
        // onDestroy, so this click has to arrive before the fragment is destroyed.
        parent.fragment.helper.startDonation(parent.fragment.getActivity(), null);
        dialog.dismiss();
    }
}
