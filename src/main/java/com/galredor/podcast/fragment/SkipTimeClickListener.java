/*
 * Opens a newly built global skip time dialog each time the skip setting row is tapped.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class SkipTimeClickListener implements View.OnClickListener {
    final SkipTimeSettingsFragment fragment;

    SkipTimeClickListener(SkipTimeSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.createSkipTimeDialog().show();
    }
}
