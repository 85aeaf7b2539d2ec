/*
 * A list preference whose summary shows the label of the selected value. The summary is refreshed
 * after the stored value loads and after every dialog close, whether accepted or not.
 */
package com.galredor.podcast.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.prefs.MaterialListPreference;

public class FeedPlaybackOrderPreference extends MaterialListPreference {


    public FeedPlaybackOrderPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        setSummary(getCurrentEntry());
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        setSummary(getCurrentEntry());
    }

    /**
     * Finds the stored value's position in the entry values and returns the entry label at the
     * same position.
     */
    private CharSequence getCurrentEntry(){
        return getEntries()[findIndexOfValue(getValue())];
    }
}
