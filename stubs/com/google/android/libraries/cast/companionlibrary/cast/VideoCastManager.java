/*
 * Stand-in for the Cast Companion Library's VideoCastManager, which is not served (nor is Google
 * Play services cast). No cast device is ever found: the manager never connects, so the app keeps
 * playing locally. The calls that need a session throw NoConnectionException, as the library does
 * when it is not connected.
 */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.CastException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

import java.util.ArrayList;
import java.util.List;

public class VideoCastManager {
    private static final String TAG = "VideoCastManager";
    private static VideoCastManager instance;

    private final Context context;
    private final String applicationId;
    private final Class<?> targetActivity;
    private final List<VideoCastConsumerImpl> consumers = new ArrayList<VideoCastConsumerImpl>();
    private int features;
    private boolean stopOnDisconnect;

    private VideoCastManager(Context context, String applicationId, Class<?> targetActivity) {
        this.context = context;
        this.applicationId = applicationId;
        this.targetActivity = targetActivity;
    }

    public static synchronized VideoCastManager initialize(Context context, String applicationId,
            Class<?> targetActivity, String dataNamespace) {
        if (instance == null) {
            instance = new VideoCastManager(context.getApplicationContext(), applicationId, targetActivity);
        }
        return instance;
    }

    public void enableFeatures(int capabilities) {
        features = capabilities;
    }

    public void setStopOnDisconnect(boolean stopOnDisconnect) {
        this.stopOnDisconnect = stopOnDisconnect;
    }

    /**
     * The cast button of the menu. With no cast device around it stays hidden, as the library's
     * route button does when there is no route.
     */
    public MenuItem addMediaRouteButton(Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item != null) {
            item.setVisible(false);
        }
        return item;
    }

    /** There is no earlier session to go back to. */
    public void reconnectSessionIfPossible() {
        Log.i(TAG, "no cast session to reconnect");
    }

    public boolean isConnected() {
        return false;
    }

    public synchronized void addVideoCastConsumer(VideoCastConsumerImpl consumer) {
        if (consumer != null && !consumers.contains(consumer)) {
            consumers.add(consumer);
        }
    }

    public synchronized void removeVideoCastConsumer(VideoCastConsumerImpl consumer) {
        consumers.remove(consumer);
    }

    public boolean isRemoteMediaPlaying() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return false;
    }

    public void seek(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void play() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public void stop() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return 0;
    }

    /** Without a session there is no remote playback to control, so no controller screen opens. */
    public void startVideoCastControllerActivity(Context context, MediaInfo mediaInfo, int position,
            boolean shouldStart) {
        Log.w(TAG, "not connected, cast controller not started");
    }

    public int getPlaybackStatus() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public int getIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }

    public Class<?> getTargetActivity() {
        return targetActivity;
    }

    public void onTargetActivityInvoked(Context context) throws TransientNetworkDisconnectionException,
            NoConnectionException {
        checkConnectivity();
    }

    private void checkConnectivity() throws NoConnectionException {
        if (!isConnected()) {
            throw new NoConnectionException();
        }
    }
}
