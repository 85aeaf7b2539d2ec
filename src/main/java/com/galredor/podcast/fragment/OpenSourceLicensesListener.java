/*
 * Shows a dialog listing third-party licenses, read from the notices raw resource, when the
 * licenses preference is tapped, and returns true to mark the click as handled.
 */
package com.galredor.podcast.fragment;

import android.preference.Preference;

import com.galredor.podcast.R;

import de.psdev.licensesdialog.LicensesDialog;

class OpenSourceLicensesListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    OpenSourceLicensesListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(
            Preference preference) {
        new LicensesDialog.Builder(
                fragment.getActivity()).setNotices(R.raw.notices)
                .build()
                .show();
        return true;
    }
}
