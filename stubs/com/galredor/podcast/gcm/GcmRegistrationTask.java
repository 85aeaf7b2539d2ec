/*
 * Stand-in for the registration of this device's GCM id with the app's sync server, which can't
 * be had: it keeps the id in the preferences ("gcm_registration_id") and registers it nowhere.
 */
package com.galredor.podcast.gcm;

import android.content.Context;
import android.util.Log;

import com.galredor.podcast.PodcastApplication;

class GcmRegistrationTask {
    private final Context context;

    GcmRegistrationTask(Context context) {
        this.context = context;
    }

    void register(String registrationId) {
        Log.i("GcmRegistrationTask", "no sync server; registration id kept locally");
        PodcastApplication.getPreferences(context).edit().putString("gcm_registration_id", registrationId).apply();
    }
}
