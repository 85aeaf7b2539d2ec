/*
 * A multi-select list of notification buttons. On every change it starts PlayerService with an
 * action asking for the notification to be refreshed.
 */
package com.galredor.podcast.settings;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.prefs.MaterialMultiSelectListPreference;
import com.galredor.podcast.player.PlayerService;

public class NotificationButtonsPreference extends MaterialMultiSelectListPreference
        implements Preference.OnPreferenceChangeListener {
    public NotificationButtonsPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(this);
    }


    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Update notification
        Intent intentAction = new Intent();
        intentAction.setAction("com.galredor.podo2.aciton.UPDATE_NOTIFICATION");
        // The explicit class means only PlayerService receives this intent.
        intentAction.setClass(getContext(), PlayerService.class);
        getContext().startService(intentAction);
        // Returning true lets the new selection be saved. The service is started before the
        // listener returns, so before that save.
        return true;
    }
}
