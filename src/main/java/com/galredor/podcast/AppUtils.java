/*
 * Static helpers that keep no state between calls. They parse text (durations, MD5 hex digests,
 * file extensions, JSON, HTML, feed URLs) and query the device through Android system services
 * (network, Wi-Fi, battery, storage, download manager, app version), and one deletes directory
 * trees. Methods that take a Context read the system services at the moment of the call, so
 * results are not cached. isStorageMounted relies on StorageUtils only on releases before KitKat.
 */
package com.galredor.podcast;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.support.v7.DeviceInfo;
import android.support.v7.JsonParseException;
import android.text.Html;
import android.util.Log;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Utility functions.
 */
public class AppUtils {


    /**
     * Parse durations in the format of: 123:45:67 or 12:34 or 56
     */
    public static long parseDuration(String duration) {
        long seconds = 0;
        if (duration != null) {
            duration = duration.trim();

            String[] parts = duration.split(":");
            int i = 0;
            long total = 0;
            try {
                // Each part multiplies the running total by 60 before adding, so "1:02:03" gives
                // (1*60+2)*60+3 = 3723 and "12:34" gives 754; parts after the third are ignored.
                for (; i < 3 && i < parts.length; i++) {
                    total = total * 60 + Integer.parseInt(parts[i]);
                }
                // seconds is set only after every part parses, so any non-numeric part returns 0.
                // An empty string returns 0 too, because splitting it yields one empty part that
                // parseInt rejects.
                seconds = total;
            } catch (Exception e) {
                // a malformed duration yields 0
            }
        }
        return seconds;
    }

    /**
     * Compute MD5 hash of the input
     */
    public static String computeMd5(String s) {

        // A null input is hashed as the empty string, not rejected.
        if (s == null) {
            s = "";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes() encodes with the platform default charset.
            digest.update(s.getBytes());

            byte[] byteArray = digest.digest();

            String md5 = "";
            for (byte b : byteArray) {
                // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, which
                // keeps a zero-padded pair: byte 0x0A becomes "10a", then "0a". The result is 32
                // lowercase hex characters.
                md5 += Integer.toString((b & 0xFF) + 0x100, 16).substring(1);
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


        // Reached only when the runtime has no MD5 provider.
        throw new RuntimeException("no MD5");
    }

    /**
     * Sometimes files come with extra info. We'll get the file extension out of those
     */
    public static String getFileExtension(String url) {
        if (url == null) {
            return "";
        }

        String ext = "";
        // The string is split on every dot and the last piece is kept: "a/b.mp3?x=1" gives
        // ".mp3?x=1". Input with no dot returns "".
        String[] component = url.split("\\.");
        if (component.length > 1) {
            ext = "." + component[component.length - 1];
        }

        if (ext.indexOf("?") >= 0) {
            // Everything from the first "?" onward is removed, so ".mp3?x=1" becomes ".mp3".
            ext = ext.replaceAll("\\?.*", "");
        }
        return ext;
    }

    public static boolean isNetworkAvailable(Context c) {
        if (c == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports that it is connected.
        return netInfo != null && netInfo.isConnected();
    }

    public static boolean isOnWifi(Context c) {
        ConnectivityManager connManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            // Only the type of the active network is compared, so having no active network returns
            // false.
            return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
        }
        return false;
    }

    public static String getWifiSsid(Context c) {
        String ssid = null;
        WifiManager wifi = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connection = wifi.getConnectionInfo();
        if (connection != null) {
            // Returns whatever WifiInfo reports, or null when there is no connection info.
            ssid = connection.getSSID();
        }
        return ssid;
    }

    public static boolean isBatteryCharging(Context c) {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering a null receiver returns the
        // last battery intent without subscribing.
        Intent i = c.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = i.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery counts as charging; a missing status extra defaults to -1 and returns
        // false.
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }


    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isStorageMounted(File file) {
        boolean mounted = false;
        // Lollipop and later ask the framework about the file's volume directly. KitKat uses
        // getStorageState. Older releases fall back to StorageUtils and return the mounted flag of
        // the first volume whose path prefixes the file's absolute path, or false if none does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String state = Environment.getExternalStorageState(file);
            mounted = Environment.MEDIA_MOUNTED.equals(state);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String state = Environment.getStorageState(file);
            mounted = Environment.MEDIA_MOUNTED.equals(state);
        } else {
            for (StorageVolume vol : StorageUtils.getStorageVolumes()) {
                if (file.getAbsolutePath().startsWith(vol.path)) {
                    return vol.mounted;
                }
            }
        }
        return mounted;
    }


    public static void deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] contents = file.listFiles();

            // listFiles returns null on an I/O error; in that case children are skipped and only
            // the delete below is attempted.
            if (contents != null) {
                for (File f : contents) {
                    deleteRecursive(f);
                }
            }
        }
        // Children are deleted before their parent because File.delete does not remove a non-empty
        // directory.
        file.delete();
    }


    /**
     * Parse JSON text and cast the resulting value to the given class
     */
    public static <T> T parseJson(String text, Class<T> clazz) throws JsonParseException {
        // Parse errors and a wrong result type are both wrapped in JsonParseException; null text returns null
        // instead of throwing.
        try {
            if (text == null) {
                return null;
            }
            // nextValue returns the first JSON value in the text, and the cast checks its runtime
            // type. For example, parsing "[1]" with JSONObject.class fails the cast and is
            // rethrown as JsonParseException.
            return clazz.cast(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new JsonParseException(e);
        } catch (ClassCastException e) {
            throw new JsonParseException(e);
        }
    }

    public static CharSequence htmlToText(String html) {
        if (html == null) {
            return "";
        }

        // Html.fromHtml drops the tags; toString discards the span styling.
        CharSequence text = Html.fromHtml(html).toString();

        // turn &nbsp; into line breaks and <empty obj> into spaces
        text = text.toString().replace('\u00A0', '\n');
        text = text.toString().replace('\uFFFC', ' ');

        // Trimming after the replacements also removes line breaks that came from leading or
        // trailing non-breaking spaces.
        return text.toString().trim();
    }


    public static String getDeviceInfo(Context c) {

        DeviceInfo deviceInfo = new DeviceInfo(c, null);
        // The text starts with two line breaks, so it can be appended directly after other text.
        return String.format(
                "\n\nAndroid Version: %s\nApp Version: %s\nDevice Name: %s", Build.VERSION.RELEASE,
                deviceInfo.getVersionCode(), deviceInfo.getDeviceName());
    }

    public static String getAppVersion(Context c) {
        String version = "Unknown";
        try {
            PackageInfo pi = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            // If the package lookup fails, "Unknown" is returned instead.
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    public static boolean isDownloadManagerEnabled(Context c) {
        final PackageManager pm = c.getPackageManager();
        int state = pm.getApplicationEnabledSetting("com.android.providers.downloads");
        Log.i("Utils", "isDownloadEnabled:" + state);
        // Any of the three disabled states returns false; default and enabled states return true.
        return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
    }


    public static String normalizeUrl(String url) {
        if (!(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            if (url.toLowerCase().startsWith("pcast://")) {
                url = "http://" + url.substring(8);
            } else if (url.matches("^[\\w]"))
                url = "http://" + url;
            else
                url = "http://" + url.replaceFirst("^[\\W]*", "");
        }
        return url;
    }


}
