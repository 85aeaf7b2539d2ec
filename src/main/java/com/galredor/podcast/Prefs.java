/*
 * Gives read access to the app's preferences file, named package name plus "_preferences", opened
 * in multi-process mode. Each getter passes the key and the caller's default straight to
 * SharedPreferences. edit returns a fresh editor, and the caller must commit or apply it. The
 * static fields hold default values: headset action codes, notification button keys and the theme
 * colour key.
 */
package com.galredor.podcast;

import android.content.Context;
import android.content.SharedPreferences;

import com.galredor.podcast.player.HeadsetButtonAction;

import java.util.HashSet;
import java.util.Set;

public class Prefs {
  private SharedPreferences preferences;
  /**
   * The codes are enum ordinals, so they change if HeadsetButtonAction's constants are reordered.
   */
  public static final int 
     toggleAction = HeadsetButtonAction.TOGGLE.ordinal(),
     nextTrackAction = HeadsetButtonAction.NEXT_TRACK.ordinal(),
     previousTrackAction = HeadsetButtonAction.PREVIOUS_TRACK.ordinal(),
     fastForwardAction = HeadsetButtonAction.FAST_FORWARD.ordinal(),
     rewindAction = HeadsetButtonAction.REWIND.ordinal(); 

  /**
   * Keys are held as strings because getStringSet works on string sets.
   */
  public static final Set defaultSelectedKeys = new HashSet();
  
  /**
   * The same keys in a separate set: the default buttons of the media-style notification, so
   * changes to one set never affect the other.
   */
  public static final Set defaultMediaStyleKeys = new HashSet();

  /**
   * Default theme colour, read as the key of AppTheme.Blue.
   */
  public static final String defaultColor =AppTheme.Blue.getKey();
  
  
  static {
    defaultSelectedKeys.add("0");
    defaultSelectedKeys.add("2");
    defaultSelectedKeys.add("4");
    
    defaultMediaStyleKeys.add("0");
    defaultMediaStyleKeys.add("2");
    defaultMediaStyleKeys.add("4");
  }

  public Prefs(Context context) {
    // MODE_MULTI_PROCESS makes the platform reload the file when it was changed by another process
    // of the app.
    preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
  }

  private SharedPreferences getPreferences() {
    if(preferences != null) {
      return preferences;

    } else {
      return null;
    }
  }

  public int getInt(String key, int defaultValue) {
	return getPreferences().getInt(key, defaultValue);  
  }
  
  public long getLong(String key, long defaultValue) {
    return getPreferences().getLong(key, defaultValue);  
  }
  
  public float getFloat(String key, float defaultValue) {
    return getPreferences().getFloat(key, defaultValue);  
  }
  
  public boolean getBoolean(String key, boolean defaultValue) {
    return getPreferences().getBoolean(key, defaultValue);  
  }
  
  public String getString(String key, String defaultValue) {
    return getPreferences().getString(key, defaultValue);  
  }
  
  /**
   * The static default sets may be passed here as defaultValue and come back as the result, so
   * callers should copy the set before changing it.
   */
  public Set getStringSet(String key, Set defaultValue) {
    return getPreferences().getStringSet(key, defaultValue);
  }
  
  public SharedPreferences.Editor edit() {
	return getPreferences().edit();
  }
}
