/*
 * Passes each playback broadcast to the fragment's handlePlaybackAction.
 */
package com.galredor.podcast.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PlaybackReceiver extends BroadcastReceiver {
    final BaseFeedItemListFragment fragment;

    PlaybackReceiver(BaseFeedItemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.handlePlaybackAction(intent);
    }
}
