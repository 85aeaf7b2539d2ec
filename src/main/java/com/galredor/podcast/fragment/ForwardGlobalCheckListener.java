/*
 * Keeps the fragment's forward and rewind global flag in step with its switch. It updates the
 * field, redraws the summaries, then saves the flag to preferences under is_forward_global.
 */
package com.galredor.podcast.fragment;

import android.widget.CompoundButton;

class ForwardGlobalCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SkipTimeSettingsFragment fragment;

    ForwardGlobalCheckListener(SkipTimeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fragment.forwardGlobal = isChecked;
                // refreshSummaries calls setChecked with the value just received, which doesn't
                // change the switch's state, so the listener isn't called again.
                fragment.refreshSummaries();
                fragment.settings.edit()
                        .putBoolean("is_forward_global", isChecked).apply();
    }
}
