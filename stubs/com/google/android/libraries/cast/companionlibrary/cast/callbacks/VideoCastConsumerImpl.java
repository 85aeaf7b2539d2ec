/*
 * Stand-in for the Cast Companion Library's VideoCastConsumerImpl (not served): the no-op base of
 * cast event listeners. The stand-in VideoCastManager never connects, so none of these fire.
 */
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

public class VideoCastConsumerImpl {

    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
            boolean wasLaunched) {
    }

    public void onApplicationDisconnected(int errorCode) {
    }

    public void onRemoteMediaPlayerMetadataUpdated() {
    }

    public void onRemoteMediaPlayerStatusUpdated() {
    }

    public void onDisconnected() {
    }

    public void onConnectionSuspended(int cause) {
    }

    public void onConnectivityRecovered() {
    }

    public void onFailed(int resourceId, int statusCode) {
    }
}
