/*
 * Copies the two dialog inputs into the fragment's forwardTime and rewindTime fields and saves
 * both to preferences. It then redraws the summary so the settings screen shows the new values.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Saves the global forward and rewind times. Empty or unparsable input falls back to the default
 * of 20.
 */
class ForwardRewindOkListener implements DialogInterface.OnClickListener {
    final SkipTimeSettingsFragment fragment;
    final EditText forwardInput;
    final EditText rewindInput;

    ForwardRewindOkListener(SkipTimeSettingsFragment fragment, EditText forwardInput, EditText rewindInput) {
        this.fragment = fragment;
        this.forwardInput = forwardInput;
        this.rewindInput = rewindInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(forwardInput.getText())) {
                    try {
                        // For example, "30" sets 30, while "3x" throws NumberFormatException and
                        // sets the default instead.
                        fragment.forwardTime = Integer.parseInt(forwardInput.getText().toString());
                    } catch (NumberFormatException e) {
                        fragment.forwardTime = 20;
                    }
                } else {
                    fragment.forwardTime = 20;
                }

                if (!TextUtils.isEmpty(rewindInput.getText())) {
                    try {
                        fragment.rewindTime = Integer.parseInt(rewindInput.getText().toString());
                    } catch (NumberFormatException e) {
                        fragment.rewindTime = 20;
                    }
                } else {
                    fragment.rewindTime = 20;
                }

                // Each value is saved in its own asynchronous apply. The fields are set first, so
                // the refresh below reads the new numbers.
                fragment.settings.edit()
                        .putInt("forward_time", fragment.forwardTime).apply();
                fragment.settings.edit()
                        .putInt("rewind_time", fragment.rewindTime).apply();
                // A typed 0 is stored as 0, and forwardTimeSummary then shows that side as not
                // set.
                fragment.refreshSummaries();
    }
}
