package com.galredor.podcast;

import android.content.Context;
import android.util.Log;

public class ThemeUtils {
    /**
     * The four ids are not theme colours: AppTheme.getStyle reads them as style kinds, 0 main, 1
     * no action bar, 2 child, 3 feed detail.
     */
    public static short BLUE_ID = 0;
    public static short DARK_ID = 1;
    public static short CYAN_ID = 2; //child
    public static short BLUE_GRAY_ID = 3; // feed detail


    private static final String defaultTheme = AppTheme.Blue.getKey();

    public static int getThemeResource(short theme) {
        int t = getTheme().getStyle(theme);
        Log.i("ThemeUtils","theme:"+t);
        return t;
    }


    /**
     * Throws if the stored key matches no AppTheme, so any saved key must be one of the enum keys.
     */
    public static AppTheme getTheme() {
        String t =  PodcastApplication.preferences.getString("theme",defaultTheme);
        for (AppTheme opt : AppTheme.values()) {
            if (opt.getKey().equals(t)) {
                return opt;
            }
        }
        throw new IllegalArgumentException("invalid theme:"+t);
    }



    /**
     * Copies the old "theme_color" setting into "theme" unchecked; an unknown value makes getTheme
     * throw later.
     */
    public static void migrateTheme(Context c) {
        String t = PodcastApplication.getPreferences(c).getString2("theme_color", Prefs.defaultColor);
        PodcastApplication.preferences.edit().putString("theme", t).apply();

    }

    public static void saveTheme(Context c,String key) {
        PodcastApplication.preferences.edit().putString("theme", key).apply();
    }

}
