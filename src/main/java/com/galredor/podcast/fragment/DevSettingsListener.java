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


    /**
     * Every fifth tap opens dev settings and resets the count to 0. Other taps return false, so
     * the click is not consumed.
     */
    @Override
    public boolean onPreferenceClick(
            Preference preference) {
        boolean result = false;
        int cc = fragment.clickCount.addAndGet(1);
        if (cc >= 5) {
            Log.i("Settings", "click time is:" + cc);
            fragment.clickCount.set(0);
            Intent i = new Intent(fragment.getActivity(), DevSettingsActivity.class);
            // CLEAR_TOP reuses an existing dev settings screen instead of stacking another one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(i);
            result = true;
        }
        return result;
    }
}
