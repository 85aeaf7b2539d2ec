package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Saves the global forward and rewind times. Empty input falls back to the default of 20.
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
                    // There is no NumberFormatException guard here, unlike SkipTimeOkListener. A
                    // non-numeric or overflowing value throws.
                    fragment.forwardTime = Integer.parseInt(forwardInput.getText().toString());
                } else {
                    fragment.forwardTime = 20;
                }

                if (!TextUtils.isEmpty(rewindInput.getText())) {
                    fragment.rewindTime = Integer.parseInt(rewindInput.getText().toString());
                } else {
                    fragment.rewindTime = 20;
                }

                // The two values are written in separate apply calls, so they are not committed
                // together.
                fragment.settings.edit2()
                        .putInt("forward_time", fragment.forwardTime).apply();
                fragment.settings.edit2()
                        .putInt("rewind_time", fragment.rewindTime).apply();
                fragment.refreshSummaries();
    }
}
