/*
 * Loads the developer preference screen and wires its "action_update" entry to a listener that
 * starts the feed download service.
 */
package com.galredor.podcast.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.galredor.podcast.R;

public class DevPreferencesFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.dev_preferences);
        // findPreference returns null for a key the XML lacks, so dev_preferences must define
        // "action_update".
        Preference updateAction = findPreference("action_update");
        updateAction.setOnPreferenceClickListener(new UpdateFeedsPreferenceClickListener(this));
    }
}
