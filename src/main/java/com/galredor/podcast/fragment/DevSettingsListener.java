/*
 * Opens the developer settings screen after the version preference has been tapped five times,
 * counting taps in the settings fragment's shared counter.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.preference.Preference;
import android.util.Log;

import com.galredor.podcast.activity.DevSettingsActivity;

class DevSettingsListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment fragment;

    DevSettingsListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public boolean onPreferenceClick(
            Preference preference) {
        boolean result = false;
        // The counter lives in the fragment, so it persists across clicks; for example taps one to
        // four return false, and the fifth resets it to zero and opens the screen.
        int clicks = fragment.clickCount.addAndGet(1);
        if (clicks >= 5) {
            Log.i("Settings", "click time is:" + clicks);
            fragment.clickCount.set(0);
            Intent intent = new Intent(fragment.getActivity(), DevSettingsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(intent);
            result = true;
        }
        return result;
    }
}
