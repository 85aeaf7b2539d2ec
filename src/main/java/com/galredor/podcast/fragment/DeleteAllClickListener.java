/*
 * Handles a tap on the delete-all preference by asking for confirmation rather than deleting at
 * once. OK is wired to DeleteAllConfirmListener, which calls back into the settings fragment, and
 * cancel to DeleteAllCancelListener; both receive this listener so they can reach that fragment.
 */
package com.galredor.podcast.fragment;

import android.preference.Preference;
import android.support.v7.app.AlertDialog;

import com.galredor.podcast.R;

class DeleteAllClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    DeleteAllClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(
            Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                fragment.getActivity());
        builder.setTitle(R.string.pref_delete_all_alert);
        builder.setPositiveButton(android.R.string.ok,
                new DeleteAllConfirmListener(this));
        builder.setNegativeButton(android.R.string.cancel,
                new DeleteAllCancelListener(this));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return true;
    }
}
