/*
 * An edit-text preference whose summary mirrors its stored text, both on initial load and after
 * each dialog close.
 */
package com.galredor.podcast.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.afollestad.materialdialogs.prefs.MaterialEditTextPreference;

public class KeepNumberPreference extends MaterialEditTextPreference {
    public KeepNumberPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        super.onSetInitialValue(restorePersistedValue, defaultValue);
        // Set after super, so the summary shows the restored or default text.
        setSummary(getText());
        Log.i("KeepNumberPreference", "onSetInitialValue");
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Refreshed whether or not the dialog was confirmed. On cancel the text is unchanged, so
        // the summary stays the same.
        super.onDialogClosed(positiveResult);
        setSummary(getText());
        Log.i("KeepNumberPreference", "onDialogClosed");
    }
}
