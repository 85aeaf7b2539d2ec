/*
 * Shows the label of the chosen headset button action as the summary, on initial load and after
 * each dialog close.
 */
package com.galredor.podcast.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.prefs.MaterialListPreference;
import com.galredor.podcast.player.HeadsetButtonAction;

public class HeadsetButtonPreference extends MaterialListPreference {
    public HeadsetButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);

        setSummary(getButtonLabel());
    }


    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        setSummary(getButtonLabel());
    }

    private int getButtonLabel() {
        // The stored value is an index into HeadsetButtonAction.values(). For example, "1" selects
        // the second constant, and its labelRes string resource becomes the summary.
        int value = Integer.parseInt(getValue());
        return HeadsetButtonAction.values()[value].labelRes;
    }
}
