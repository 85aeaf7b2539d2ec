/*
 * Decides, for each broadcast it receives, whether to start DownloadService automatically.
 * onReceive checks three things in order: a 30-minute throttle based on the last stored auto-start
 * time, then the roaming rule, then battery level and charging state. The service starts only when
 * all three pass. The context and logger are replaced on every broadcast, and the helper methods
 * depend on onReceive setting them first.
 */
package com.galredor.podcast.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.text.format.Time;
import android.util.Log;

import com.galredor.podcast.PodcastLogger;
import com.galredor.podcast.PodcastApplication;

public class PowerAndConnectionBroadcastReceiver extends BroadcastReceiver {

    /**
     * These are filled by updateBatteryInfo. If reading the battery fails they keep their previous
     * values, which start as not charging and 0, a level that blocks the start.
     */
    private boolean charging = false;
    private float batteryPct = 0;

    private Context context;
    private PodcastLogger logger;


    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        logger = new PodcastLogger(context);
        String intentAction = intent.getAction();


        Log.i("Power-Connection","onReceive intentAction:" + intentAction);
        if (recentlyStarted()) {
            return;
        }
        if (!isRoamingBlocked()) {
            updateBatteryInfo();
            // only start on a low battery when the device is charging
            if (batteryPct < 0.40 && !charging) {
                Log.i("Power-Connection", "batteryPct < MIN_BATTERY_PCT return; " + "batteryPct:" + batteryPct);
            } else {
                startDownloadService();
            }
        } else {
            Log.i("Power-Connection", "roamingBlocked");
        }
    }

    protected void startDownloadService() {

        logger.info("Power-Connection", "start download service");
        Intent serviceIntent = new Intent();
        serviceIntent.setClass(context, DownloadService.class);
        context.startService(serviceIntent);

    }

    /**
     * Downloads are blocked unless the user allows roaming downloads. If roaming downloads are not
     * allowed, the active network's roaming flag decides, and with no active network they stay
     * blocked.
     */
    private boolean isRoamingBlocked() {
        // check if roaming should be blocked

        boolean roamingBlocked = true;

        if (PodcastApplication.getPreferences(context).getBoolean("download_roaming", false)) {
            roamingBlocked = false;
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null) {
                roamingBlocked = netInfo.isRoaming();
            }
        }
        return roamingBlocked;
    }


    private boolean recentlyStarted() {
        boolean skipStart = false;
        // The default of 0 means no start was ever recorded, so the difference is large and the
        // start is not skipped.
        final long lastStartTime = PodcastApplication.getPreferences(context).getLong("download_last_auto_start_time", 0L);


        final Time currentTime = new Time();
        currentTime.setToNow();
        // minimum interval of 30 minutes between automatic starts
       if((currentTime.toMillis(true) - lastStartTime) <= 1800000L) {
            Log.i("Power-Connection","last download time <= MIN_INTERVAL return; lastStartTime:" + lastStartTime);
            skipStart = true;
        }
        return skipStart;
    }

    /**
     * Check battery level and update charging state
     */
    private void updateBatteryInfo() {
        try {
            final IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver only returns the last sticky ACTION_BATTERY_CHANGED
            // intent; nothing is registered.
            final Intent battery = context.getApplicationContext().registerReceiver(null, batteryFilter);
            final int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // A full battery counts as charging, so a full device passes the battery check.
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL;
            batteryPct = (float) battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 1) /
                    (float) battery.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        } catch (Exception e) {
            Log.w("Power-Connection", "setBatteryInfo exception", e);
        }
    }
}
