/*
 * Makes a MaterialListPreference show the label of its selected entry as the summary. The label is
 * set once the initial value is loaded and again on each change, through its own change listener.
 */
package com.galredor.podcast.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.prefs.MaterialListPreference;

public class AutoSummaryListPreference extends MaterialListPreference implements Preference.OnPreferenceChangeListener {
    public AutoSummaryListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(this);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);

        setSummary(getCurrentEntry());
    }

    private CharSequence getCurrentEntry() {
        int entryIndex = this.findIndexOfValue(getValue());
        return this.getEntries()[entryIndex];
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is converted to a String for findIndexOfValue, and returning true lets the new
        // value be stored.
        setSummary(getEntries()[findIndexOfValue("" + newValue)]);
        return true;
    }
}
