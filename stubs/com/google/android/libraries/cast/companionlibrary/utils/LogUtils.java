/*
 * Stand-in for the Cast Companion Library's LogUtils (the library is not served): writes to the
 * Android log.
 */
package com.google.android.libraries.cast.companionlibrary.utils;

import android.util.Log;

public class LogUtils {

    public static void LOGE(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
