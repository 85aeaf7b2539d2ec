/*
 * Lets the user choose which storage volume holds downloaded files. The volumes are listed as
 * single choice with the saved location checked, and a tap on a different volume asks for
 * confirmation before a move task runs. currentPath and selectedIndex track the active volume. The
 * click, confirm and cancel listeners read and update them directly, and the move task reports
 * progress into the three views found here.
 */
package com.galredor.podcast.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.R;
import com.galredor.podcast.StorageUtils;
import com.galredor.podcast.StorageVolume;

public class StorageLocationFragment extends Fragment {
    /**
     * Row index of the active volume. The cancel listener re-checks it when a move is declined.
     */
    int selectedIndex;

    private Prefs settings;
    ListView list;
    BaseAdapter volumeAdapter;
    /**
     * Volumes as returned by StorageUtils; list positions index this array directly.
     */
    StorageVolume[] volumes;
    /**
     * Path of the active volume. It is compared with each volume's path to pick the checked row
     * and to decide whether a tap needs a move.
     */
    String currentPath;
    ProgressBar progressBar;
    TextView percentView;
    TextView currentNumView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_storage_location,
                container, false);

        // At least one volume is needed, because volumes[0] is read when no location has been
        // saved.
        volumes = StorageUtils.getStorageVolumes(getActivity());
        volumeAdapter = new StorageVolumeAdapter(getActivity(), volumes);

        settings = PodcastApplication.getPreferences(getActivity());

        list = (ListView) root.findViewById(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(volumeAdapter);

        currentPath = settings.getString("storage_location", null);
        if (currentPath == null) {
            // Nothing saved yet: the first volume is the default, as FeedManager picks it.
            currentPath = volumes[0].path;
        }

        // Stops at the first volume whose path equals currentPath. If none match, no row is
        // checked and selectedIndex stays 0.
        for (int i = 0; i < volumes.length; ++i) {
            Log.i("StorageLocationFragment", "currentPath:" + currentPath
                    + " volumes[i].path:" + volumes[i].path);
            if (currentPath.equals(volumes[i].path)) {
                Log.i("StorageLocationFragment", "currentPath1:" + currentPath
                        + " volumes[i].path:" + volumes[i].path);
                selectedIndex = i;
                list.setItemChecked(i, true);
                volumeAdapter.notifyDataSetChanged();
                break;
            }
        }

        // These three views are passed to the move task so it can show its progress.
        currentNumView = (TextView) root
                .findViewById(R.id.move_feed_current_num);
        percentView = (TextView) root.findViewById(R.id.move_feed_percent);
        progressBar = (ProgressBar) root
                .findViewById(R.id.move_feed_progress_bar);

        setListeners();

        return root;
    }

    protected void setListeners() {
        list.setOnItemClickListener(new StorageLocationItemClickListener(this));
    }

    /**
     * newPath and position go to the confirm listener, which applies them only on OK; No goes to
     * the cancel listener.
     */
    public void confirmMove(final String newPath, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.storage_location_move_confirm);
        builder.setPositiveButton(android.R.string.ok,
                new StorageMoveConfirmListener(this, newPath, position));
        builder.setNegativeButton(android.R.string.no,
                new StorageMoveCancelListener(this));

        AlertDialog dialog = builder.create();

        dialog.show();
    }
}
