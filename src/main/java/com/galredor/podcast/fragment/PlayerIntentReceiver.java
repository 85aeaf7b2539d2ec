package com.galredor.podcast.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards every broadcast it receives to the fragment's handlePlayerIntent. The intent filter is set
 * where it is registered.
 */
class PlayerIntentReceiver extends BroadcastReceiver {

    final PlayerFragment fragment;

    PlayerIntentReceiver(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // No action check here, so handlePlayerIntent must cope with every action the filter lets
        // through.
        fragment.handlePlayerIntent(intent);
    }
}
