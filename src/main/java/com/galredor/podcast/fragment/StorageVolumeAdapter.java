/*
 * List adapter over a fixed array of volumes. Each row shows the volume's label, its size
 * formatted for display, and a radio button that mirrors the ListView's checked state for that
 * position.
 */
package com.galredor.podcast.fragment;

import android.content.Context;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galredor.podcast.R;
import com.galredor.podcast.StorageVolume;

class StorageVolumeAdapter extends BaseAdapter {
    private StorageVolume[] volumes;

    private Context context;

    public StorageVolumeAdapter(Context context, StorageVolume[] volumes) {

        this.context = context;
        this.volumes = volumes;
    }

    @Override
    public int getCount() {
        return volumes.length;
    }

    public StorageVolume getVolume(int position) {
        // Positions at or past the array length throw IllegalArgumentException instead of an array
        // index error.
        if (position < getCount()) {
            return volumes[position];
        } else {
            throw new IllegalArgumentException("invalid position");
        }
    }

    @Override
    public Object getItem(int position) {
        return getVolume(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, since this array is never replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Reuses the recycled row when one is given and inflates a new one only when convertView
        // is null.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.storage_location_entry, parent, false);
        }

        TextView title = (TextView) view
                .findViewById(R.id.storage_location_title);
        TextView summary = (TextView) view
                .findViewById(R.id.storage_location_summary);
        RadioButton radioButton = (RadioButton) view
                .findViewById(R.id.storage_location_radio);

        title.setText(getVolume(position).label);
        // formatFileSize turns the size into a short string with a unit suffix, following the
        // context's locale.
        summary.setText(Formatter.formatFileSize(context,
                getVolume(position).size));
        // The radio state is read from the parent ListView, so the adapter keeps no selection of
        // its own, and the parent must be a ListView for the cast to succeed. A row's radio
        // changes only when the row is redrawn, which is why callers call notifyDataSetChanged
        // after changing the checked item.
        radioButton.setChecked(((ListView) parent).isItemChecked(position));
        Log.i("StorageVolumeAdapter",
                "getView ((ListView)parent).isItemChecked(position)"
                        + ((ListView) parent).isItemChecked(position));
        return view;
    }
}
