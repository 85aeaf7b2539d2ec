/*
 * Tracks system UI visibility for the player fragment. When the fullscreen flag is cleared it sets
 * fullScreenEnabled to true and, during landscape video, shows the media controller if it is
 * hidden; otherwise the flag is set to false.
 */
package com.galredor.podcast.fragment;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;

class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    final PlayerFragment fragment;

    SystemUiVisibilityListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // A cleared fullscreen bit means the status bar is visible again.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            fragment.fullScreenEnabled = true;
            if (fragment.orientation == Configuration.ORIENTATION_LANDSCAPE && fragment.isPlayingVideo() && !fragment.mediaController.isShowing()) {
                fragment.mediaController.show();
            }
        }else {
            fragment.fullScreenEnabled = false;
        }

        Log.i("PlayerFragment", "onSystemUiVisibilityChange mIsSystemUiVisible:" + fragment.fullScreenEnabled);
    }
}
