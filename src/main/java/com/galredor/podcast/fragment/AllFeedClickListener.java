/*
 * Click handler that starts feed selection in the owning CreatePlaylistFragment, then logs the
 * click under that fragment's tag.
 */
package com.galredor.podcast.fragment;

import android.util.Log;
import android.view.View;

class AllFeedClickListener implements View.OnClickListener{
    final CreatePlaylistFragment fragment;

    AllFeedClickListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.startFeedSelect();
        Log.i(CreatePlaylistFragment.TAG, "allFeedView onClick");
    }
}
