/*
 * Shows the donation prompt from the settings screen and logs an analytics event each time it
 * opens. The same tracker is handed to both button listeners, so the yes and no choices are logged
 * as separate actions under the same donate category.
 */
package com.galredor.podcast.fragment;

import android.preference.Preference;
import android.support.v7.app.AlertDialog;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;

class DonateClickListener implements Preference.OnPreferenceClickListener {

    final SettingsFragment fragment;

    DonateClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // The cast requires the application context to be a PodcastApplication; any other type
        // throws ClassCastException here.
        PodcastApplication application = (PodcastApplication) fragment.getActivity().getApplicationContext();
        com.google.android.gms.analytics.Tracker mTracker = application.getTracker(TrackerType.APP_TRACKER);
        mTracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("donate").setAction("settings").build());
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle(R.string.dialog_donate_title);
        builder.setMessage(R.string.dialog_donate_message);
        builder.setPositiveButton(R.string.dialog_donate_button, new DonateYesListener(this, mTracker));
        builder.setNegativeButton(R.string.dialog_donate_no, new DonateNoListener(this, mTracker));
        builder.show();
        return true;
    }


}
