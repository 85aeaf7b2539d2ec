/*
 * Starts DownloadService with an explicit Intent when the developer update preference is tapped,
 * using the fragment's activity as context. It returns true so the click counts as handled.
 * getActivity must be non-null here, since both the class setting and the start call go through
 * it.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.preference.Preference;
import android.util.Log;

import com.galredor.podcast.download.DownloadService;

class UpdateFeedsPreferenceClickListener implements Preference.OnPreferenceClickListener {
    final DevPreferencesFragment fragment;

    UpdateFeedsPreferenceClickListener(DevPreferencesFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), DownloadService.class);
        fragment.getActivity().startService(intent);
        Log.i("DevSettings", "startService DownloadService");
        return true;
    }
}
