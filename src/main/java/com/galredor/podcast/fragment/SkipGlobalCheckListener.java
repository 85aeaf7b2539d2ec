/*
 * Mirrors the skip switch into the fragment's skipGlobal flag and redraws the summaries, so the
 * skip text switches between the all-feeds and default wording. It then saves the flag as
 * is_skip_global.
 */
package com.galredor.podcast.fragment;

import android.widget.CompoundButton;

class SkipGlobalCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SkipTimeSettingsFragment fragment;

    SkipGlobalCheckListener(SkipTimeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                fragment.skipGlobal = isChecked;
                fragment.refreshSummaries();

                fragment.settings.edit()
                        .putBoolean("is_skip_global", isChecked).apply();
    }
}
