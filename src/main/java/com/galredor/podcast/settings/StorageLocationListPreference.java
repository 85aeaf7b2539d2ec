/*
 * Lists the device's storage volumes in a dialog and stores the chosen volume's path, showing that
 * volume's label, size and feed folder as the summary. The constructor fills volumes, entries and
 * values first, so onSetInitialValue and later dialog closes can look paths up in volumes. A path
 * that matches no volume is shown as it is, and with a single volume the preference is disabled.
 */
package com.galredor.podcast.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.Log;

import com.afollestad.materialdialogs.prefs.MaterialListPreference;
import com.galredor.podcast.StorageVolume;
import com.galredor.podcast.StorageUtils;
import com.galredor.podcast.feed.FeedManager;

public class StorageLocationListPreference extends MaterialListPreference {
    private String storagePath;
    private StorageVolume[] volumes;

    /**
     * Field initializers run after super() returns, so getContext() already returns the context
     * given to the constructor.
     */
    private FeedManager feedManager = new FeedManager(getContext());

    public StorageLocationListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("StoragePreference", "StorageLocationPreference");
        // The same default that onSetInitialValue uses: the absolute path of the external storage
        // directory.
        setDefaultValue(Environment.getExternalStorageDirectory().getAbsolutePath());

        // Forces initialization.
        loadVolumes();
    }

    /**
     * Entries and values share indices: entry i holds the label and size of volumes[i], and value
     * i holds its path.
     */
    private void loadVolumes() {
        volumes = StorageUtils.getStorageVolumes(getContext());
        Log.i("StoragePreference", "setEntryAndValue VolumeList.length:" + volumes.length);
        String[] entries = new String[volumes.length];
        String[] values = new String[volumes.length];
        for (int i = 0; i < volumes.length; i++) {
            entries[i] = getVolumeEntry(volumes[i]);
            values[i] = volumes[i].path;
        }
        setEntries(entries);
        setEntryValues(values);
    }


    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // defaultValue is ignored. With nothing restored, the external storage path is used and
        // persisted, so later reads find it.
        if (restorePersistedValue) {
            storagePath = getPersistedString(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            persistString(storagePath);
        }
        Log.i("StoragePreference", "onSetInitialValue");
        // setValue lets the dialog mark the current path among the entry values.
        setValue(storagePath);
        showSelectedVolume(storagePath);

        // With one volume there is nothing to choose.
        if (volumes.length == 1) {
            setEnabled(false);
        }
    }


    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // Reads getValue after super has applied any confirmed choice, so a cancelled dialog shows
        // the same volume again.
        showSelectedVolume(getValue());
    }

    private void showSelectedVolume(String path) {
        // Find the right volume.
        StorageVolume selectedVolume = null;
        // Paths are compared by exact string equality, and the first match wins.
        for (StorageVolume volume : volumes) {
            if (volume.path.equals(path)) {
                selectedVolume = volume;
                break;
            }
        }

        Log.i("StoragePreference", "setSummaryMessage path: " + path + " volume:" + selectedVolume);
        if (selectedVolume == null) {
            Log.i("StoragePreference", "setSummaryMessage mCurrentValue:" + path);
            setSummary(path);
        } else {
            Log.i("StoragePreference", "setSummaryMessage :" + getVolumeDetails(selectedVolume));
            setSummary(getVolumeDetails(selectedVolume));
        }
    }

    private String getVolumeDetails(StorageVolume volume) {
        // Two lines: for example "SD card (size)", then the path of the feed folder inside that
        // volume.
        return String.format("%s (%s)\n%s", volume.label,
                Formatter.formatFileSize(getContext(), volume.size),
                feedManager.getFolderIn(volume.path).getAbsolutePath());
    }

    private String getVolumeEntry(StorageVolume volume) {
        // Entry text in the picker: the first line of getVolumeDetails, without the folder.
        return String.format("%s (%s)", volume.label,
                Formatter.formatFileSize(getContext(), volume.size));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        Log.i("StoragePreference", "onPrepareDialogBuilder value: " + getValue());
        Log.i("StoragePreference", "onPrepareDialogBuilder index: " + findIndexOfValue(getValue()));
    }

}
