package com.galredor.podcast.fragment;

import android.preference.Preference;
import android.support.v7.auz;

import com.galredor.podcast.R;

class OpenSourceLicensesListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    OpenSourceLicensesListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows the licence notices from R.raw.notices.
     */
    @Override
    public boolean onPreferenceClick(
            Preference preference) {
        new auz(
                fragment.getActivity()).a(R.raw.notices)
                .a()
                .b();
        return true;
    }
}
