/*
 * Applies a newly chosen theme: it logs the theme as an analytics event, saves it through
 * ThemeUtils and restarts the app's task at HomeActivity, so screens are rebuilt with the new
 * theme.
 */
package com.galredor.podcast.fragment;

import android.content.ComponentName;
import android.preference.Preference;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.ThemeUtils;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.activity.HomeActivity;

class ThemeChangeListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    ThemeChangeListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(
            Preference preference,
            Object newValue) {
        PodcastApplication app = (PodcastApplication) fragment.getActivity().getApplication();
        com.google.android.gms.analytics.Tracker tracker = app.getTracker(TrackerType.APP_TRACKER);
        // newValue + "" turns the value into a string, giving "null" for a null value.
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("set_theme").setAction(newValue + "").build());
        ThemeUtils.saveTheme(fragment.getActivity(), newValue + "");
        fragment.getActivity().startActivity(android.support.v4.content.IntentCompat.makeRestartActivityTask(new ComponentName(fragment.getActivity(), HomeActivity.class)));
        // Returning true lets the preference store the new value as well.
        return true;
    }
}
