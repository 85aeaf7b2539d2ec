/*
 * Reacts to a tap in the storage list by asking for confirmation of a move to the tapped volume.
 */
package com.galredor.podcast.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galredor.podcast.feed.FeedManager;

class StorageLocationItemClickListener implements AdapterView.OnItemClickListener {
    final StorageLocationFragment fragment;

    StorageLocationItemClickListener(StorageLocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // the custom storage folder is only checked when the same volume is selected again
        if (!fragment.currentPath.equals(fragment.volumes[position].path)
                || new FeedManager(fragment.getActivity()).isCustomStorageFolder()) {
            Log.i("StorageLocationFragment", "selection location current:"
                    + fragment.currentPath + " new location:"
                    + fragment.volumes[position].path);

            fragment.confirmMove(fragment.volumes[position].path, position);
            // Redraws the rows so each radio button matches the list's checked item at once.
            fragment.volumeAdapter.notifyDataSetChanged();
        }
    }
}
