/*
 * Saves the chosen AppTheme key under the "theme" preference and resolves it back into style
 * resource ids. The four short constants select which style AppTheme.getStyle returns.
 */
package com.galredor.podcast;

import android.content.Context;
import android.util.Log;

public class ThemeUtils {
    /**
     * The style kinds that AppTheme.getStyle reads.
     */
    public static short MAIN_STYLE = 0;
    public static short NO_ACTION_BAR_STYLE = 1;
    public static short CHILD_STYLE = 2;
    public static short FEED_DETAIL_STYLE = 3;


    /**
     * Blue's key is used when no theme has been saved.
     */
    private static final String defaultTheme = AppTheme.Blue.getKey();

    public static int getThemeResource(short theme) {
        // The preference is read again on every call, so a saved change takes effect on the next
        // lookup.
        int t = getTheme().getStyle(theme);
        Log.i("ThemeUtils","theme:"+t);
        return t;
    }


    public static AppTheme getTheme() {
        String t =  PodcastApplication.preferences.getString("theme",defaultTheme);
        for (AppTheme opt : AppTheme.values()) {
            if (opt.getKey().equals(t)) {
                return opt;
            }
        }
        // A stored value that matches no AppTheme key throws.
        throw new IllegalArgumentException("invalid theme:"+t);
    }



    public static void migrateTheme(Context c) {
        // The old "theme_color" value is copied as is, so it must equal an AppTheme key or
        // getTheme will throw later.
        String t = PodcastApplication.getPreferences(c).getString("theme_color", Prefs.defaultColor);
        PodcastApplication.preferences.edit().putString("theme", t).apply();

    }

    public static void saveTheme(Context c,String key) {
        PodcastApplication.preferences.edit().putString("theme", key).apply();
    }

}
