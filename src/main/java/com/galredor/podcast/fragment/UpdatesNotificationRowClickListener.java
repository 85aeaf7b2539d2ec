/*
 * Tapping the setting row flips the switch, and UpdatesNotificationCheckedListener then saves the
 * new value.
 */
package com.galredor.podcast.fragment;

import android.view.View;

final class UpdatesNotificationRowClickListener implements android.view.View.OnClickListener {

    final UpdatesNotificationSettingsFragment fragment;

    UpdatesNotificationRowClickListener(UpdatesNotificationSettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    public void onClick(View view) {
        fragment.enableCheckbox.setChecked(!fragment.enableCheckbox.isChecked());
    }
}
