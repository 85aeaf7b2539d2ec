/*
 * Stand-in for Google Analytics' Tracker: hits go to the Android log, not to a server.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", screenName + " " + hit);
    }
}
