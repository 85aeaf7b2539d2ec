/*
 * Lets the user pick Wi-Fi networks by SSID from the device's configured networks and stores them
 * as a string set. The choices are the union of configured SSIDs and already selected ones. They
 * are built in the constructor and built again once the stored selection is loaded. The summary
 * always counts the selected networks through a formatted string resource.
 */
package com.galredor.podcast.settings;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.preference.MultiSelectListPreference;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.Log;

import com.galredor.podcast.R;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WifiFilterPreference extends MultiSelectListPreference implements Preference.OnPreferenceChangeListener {

    private WifiManager wifiManager;
    private Context context;

    public WifiFilterPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The manager must be set before getWifiSsids, which queries it.
        wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        CharSequence[] ssids = getWifiSsids();
        setEntries(ssids);
        setEntryValues(ssids);
        Log.i("WifiFilterPreference", "set Entry and entry values:" + ssids.length);

        setOnPreferenceChangeListener(this);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        // The stored selection is loaded only now, so the entries are built again to list it.
        CharSequence[] ssids = getWifiSsids();
        setEntries(ssids);
        setEntryValues(ssids);
    }

    private CharSequence[] getWifiSsids() {
        // A HashSet drops duplicate SSIDs and keeps selected ones that are no longer configured.
        // Its order, and so the list order, is unspecified.
        Set<String> ssids = new HashSet<String>();
        List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
        // A null network list leaves only the stored selections.
        if(configuredNetworks != null) {
            for (WifiConfiguration configuredNetwork : configuredNetworks) {
                ssids.add(configuredNetwork.SSID);
            }
        }
        ssids.addAll(getValues());
        return ssids.toArray(new CharSequence[ssids.size()]);
    }

    @Override
    public CharSequence getSummary() {
        // MessageFormat fills the resource's placeholder with the number of selections. For
        // example, three chosen networks give 3.
        return MessageFormat.format(context.getResources().getString(R.string.pref_wifi_filter_summary), getValues().size());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets the new selection be stored.
        setSummary(getSummary());
        return true;
    }
}
