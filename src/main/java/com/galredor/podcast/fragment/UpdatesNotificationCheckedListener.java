/*
 * Keeps the fragment's notifyEnabled flag, its views and the is_notify_enabled preference in step
 * with the notification switch.
 */
package com.galredor.podcast.fragment;

import android.widget.CompoundButton;

final class UpdatesNotificationCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final UpdatesNotificationSettingsFragment fragment;

    UpdatesNotificationCheckedListener(UpdatesNotificationSettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.notifyEnabled = isChecked;
        // updateViews sets the switch to the value it already has, so this listener does not fire
        // again.
        fragment.updateViews();
        fragment.settings.edit().putBoolean("is_notify_enabled", isChecked).apply();
    }

}
