/*
 * Shows the label of the selected theme color as the summary, updating it on initial load and
 * after each dialog close.
 */
package com.galredor.podcast.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.prefs.MaterialListPreference;

public class ThemeColorPreference extends MaterialListPreference {
    public ThemeColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);

        setSummary(getCurrentLabel());

    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        setSummary(getCurrentLabel());
    }

    private CharSequence getCurrentLabel() {
        // A linear search compares each entry value with the current value. With no match, or no
        // value set, the summary becomes empty.
        for (int i = 0; i < getEntryValues().length; i++) {
            if(getEntryValues()[i].equals(getValue())) {
                return getEntries()[i];
            }
        }
        return "";
    }
}
