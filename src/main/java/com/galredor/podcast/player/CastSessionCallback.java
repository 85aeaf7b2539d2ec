/*
 * Receives the cast companion library's session and media events and routes them into the app's
 * Player. Connecting the receiver app switches the static Player.playerType to REMOTE, and
 * disconnecting switches it back to LOCAL. Each remote status update is read from the static
 * Player.castManager, reflected in the Player through notifyPlaying or pausePlayback, and then
 * forwarded to CastPlayer.onPlaybackStatusUpdated when Player.mediaPlayer is a CastPlayer. The
 * callback holds one Player instance, but it also reads and writes static Player fields.
 */
package com.galredor.podcast.player;

import android.support.v7.PlaybackLocation;
import android.util.Log;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumerImpl;

class CastSessionCallback extends VideoCastConsumerImpl {

    final Player player;

    CastSessionCallback(Player player){
        this.player = player;
    }


    @Override
    public void onApplicationConnected(ApplicationMetadata metadata, String applicationStatus,
                                       boolean launched) {

        Log.i("Player", "onApplicationConnected");
        
        // Only a change of location sets the player's skipResume flag; a reconnect while already
        // REMOTE leaves it alone.
        if (Player.playerType != PlaybackLocation.REMOTE) {

            player.skipResume = true;

            Player.playerType = PlaybackLocation.REMOTE;

            Log.i("Player", "locationChanged");

        }

        // If playback was running when the receiver app connected, pause followed by play restarts
        // it after the location change.
        if (Player.isPlaying()) {

            Log.i("Player", "onApplicationConnected continue play");

            player.pause();
            player.play();
        }
    }
    

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {

        Log.i("Player", "onRemoteMediaPlayerMetadataUpdated");
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated(){

        // The status is read from the manager, since this callback receives no arguments.
        int mediaStatus = Player.castManager.getPlaybackStatus();

        Log.i("Player", "onRemoteMediaPlayerStatusUpdated:" + mediaStatus);

        switch (mediaStatus) {

            case MediaStatus.PLAYER_STATE_IDLE:

                Log.i("Player",
                        "sCastManager.getIdleReason():" + Player.castManager.getIdleReason());
                break;

            case MediaStatus.PLAYER_STATE_PLAYING:

                // Only the playing and paused states drive the Player; idle is only logged here.
                player.notifyPlaying(false);
                break;

            case MediaStatus.PLAYER_STATE_PAUSED:

                player.pausePlayback();
                break;

            case MediaStatus.PLAYER_STATE_BUFFERING:


                break;
            default:
                break;
        }

        // Forwarding runs for every status, including idle and buffering, and the idle reason is
        // read from the manager a second time.
        if(Player.mediaPlayer instanceof CastPlayer)

        ((CastPlayer)Player.mediaPlayer).onPlaybackStatusUpdated(mediaStatus, Player.castManager.getIdleReason());
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {

        Log.i("Player", "onApplicationDisconnected:" +errorCode);
        
        // Both disconnect paths fall back to LOCAL without touching the current media player.
        Player.playerType = PlaybackLocation.LOCAL;
    }
    
    @Override
    public void onDisconnected() {
        
        Log.i("Player", "chrome cast onDisconnected");
        Player.playerType = PlaybackLocation.LOCAL;
    }
    
    @Override
    public void onConnectionSuspended(int cause) {
        super.onConnectionSuspended(cause);
    }
    
    
    
    @Override
    public void onConnectivityRecovered() {
        
        super.onConnectivityRecovered();
        
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {

        super.onFailed(resourceId, statusCode);
        Log.w("Player", "cast on failed:" + statusCode);
    }
}
