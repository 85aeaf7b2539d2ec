/*
 * Starts the fragment's save task on click, and createSaveTask decides whether it inserts or
 * updates. Because execute returns before the background work runs, the two nanoTime logs time
 * only the scheduling.
 */
package com.galredor.podcast.fragment;

import android.util.Log;
import android.view.View;

class SavePlaylistClickListener implements View.OnClickListener {
    final CreatePlaylistFragment fragment;

    SavePlaylistClickListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.i(CreatePlaylistFragment.TAG, "save playlist a:" + System.nanoTime());
        fragment.createSaveTask(fragment.getActivity()).execute(new Void[0]);
        Log.i(CreatePlaylistFragment.TAG, "save playlist z:" + System.nanoTime());
    }
}
