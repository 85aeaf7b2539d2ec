/*
 * A plain preference that shows where feeds are stored. It restores or persists a storage path,
 * finds the storage volume whose path matches, and summarizes it. Unlike the list version, it
 * reads volumes only in onSetInitialValue, and it builds the summary from the pref_storage_info
 * string resource.
 */
package com.galredor.podcast.settings;

import android.content.Context;
import android.os.Environment;
import android.preference.Preference;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.Log;

import com.galredor.podcast.R;
import com.galredor.podcast.StorageVolume;
import com.galredor.podcast.StorageUtils;
import com.galredor.podcast.feed.FeedManager;

public class StorageLocationPreference extends Preference {
    String storagePath;

    public StorageLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.i("StorageLocationPref", "StorageLocationPreference");
        setDefaultValue(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // defaultValue is ignored. With nothing restored, the external storage path is written, so
        // it is stored from then on.
        if(restorePersistedValue) {
            storagePath = getPersistedString(Environment.getExternalStorageDirectory().getAbsolutePath());
        } else {
            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
            persistString(storagePath);
        }
        Log.i("StorageLocationPref", "onSetInitialValue");
        StorageVolume[] volumeList = StorageUtils.getStorageVolumes(getContext());

        // Find the right volume.
        StorageVolume volume = null;
        for (StorageVolume candidate : volumeList) {
            if (candidate.path.equals(storagePath)) {
                volume = candidate;
                break;
            }
        }

        if(volume == null) {
            // With no matching volume, the raw path becomes the summary.
            setSummary(storagePath);
        } else {
            FeedManager feedManager = new FeedManager(getContext());
            // pref_storage_info receives three arguments in order: volume label, formatted size,
            // and the feed folder inside the volume.
            setSummary(String.format(
                    getContext().getString(R.string.pref_storage_info),
                    volume.label,
                    Formatter.formatFileSize(getContext(), volume.size),
                    feedManager.getFolderIn(volume.path).getAbsolutePath()));
        }

        // only has one storage location.
        if(volumeList.length == 1 && !new FeedManager(getContext()).isCustomStorageFolder()) {
            // A custom storage folder keeps it enabled even with one volume.
            setEnabled(false);
        }
    }
}
