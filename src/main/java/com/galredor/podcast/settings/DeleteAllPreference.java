/*
 * The first time its view is built, this Preference starts a DownloadedSizeTask that appends the
 * total size of downloaded items to its summary.
 */
package com.galredor.podcast.settings;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeleteAllPreference extends Preference {
    /**
     * It is never reset, so the size is computed once for the life of this preference object.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    public DeleteAllPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView(View convertView, ViewGroup parent) {
        View view = super.getView(convertView,parent);
        // getAndSet makes sure only one DownloadedSizeTask ever starts, however often the view is
        // rebuilt.
        if(!loading.getAndSet(true)) {
            new DownloadedSizeTask(this).execute();
        }
        return view;
    }
}
