/*
 * Stores the global skip time from the dialog input in the fragment and in preferences, then
 * redraws the summary.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

class SkipTimeOkListener implements DialogInterface.OnClickListener {
    final SkipTimeSettingsFragment fragment;
    final EditText input;

    SkipTimeOkListener(SkipTimeSettingsFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Empty or unparsable input becomes -1. The dialog pre-fills only values above 0, so a
        // stored -1 reopens as an empty field.
        if (!TextUtils.isEmpty(input.getText())) {
            try {
                fragment.skipTime = Integer.parseInt(input.getText().toString());
            } catch (NumberFormatException e) {
                fragment.skipTime = -1;
            }
        } else {
            fragment.skipTime = -1;
        }

        // The field is set before saving and refreshing, so both use the same value.
        fragment.settings.edit()
                .putInt("skip_time", fragment.skipTime).apply();
        fragment.refreshSummaries();
    }
}
