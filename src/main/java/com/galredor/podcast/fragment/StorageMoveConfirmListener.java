/*
 * On OK, starts StorageMoveTask from the current path to the new one, using the fragment's
 * progress views, then records the new path and row as active.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

import com.galredor.podcast.feed.StorageMoveTask;

class StorageMoveConfirmListener implements DialogInterface.OnClickListener {
    final StorageLocationFragment fragment;
    final String newPath;
    final int position;

    StorageMoveConfirmListener(StorageLocationFragment fragment, String newPath, int position) {
        this.fragment = fragment;
        this.newPath = newPath;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        StorageMoveTask moveTask = new StorageMoveTask(
                fragment.getActivity(), fragment.currentNumView,
                fragment.percentView, fragment.progressBar);

        moveTask.execute(fragment.currentPath, newPath);

        // The active path changes as soon as the task starts, not when the move finishes, because
        // execute returns immediately.
        fragment.currentPath = newPath;
        fragment.selectedIndex = position;

        dialog.dismiss();
    }
}
