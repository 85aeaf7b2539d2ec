/*
 * Opens the global forward and rewind time dialog when its settings row is tapped, building a
 * fresh dialog on each tap.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class ForwardTimeClickListener implements View.OnClickListener {
    final SkipTimeSettingsFragment fragment;

    ForwardTimeClickListener(SkipTimeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createForwardTimeDialog().show();
    }
}
