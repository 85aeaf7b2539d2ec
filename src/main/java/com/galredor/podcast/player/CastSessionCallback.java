package com.galredor.podcast.player;

import android.support.v7.anw;
import android.support.v7.ri;
import android.util.Log;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaStatus;

/**
 * Listens for Cast session and remote status events and moves the shared Player between local and
 * remote playback.
 */
class CastSessionCallback extends anw {

    final Player player;

    CastSessionCallback(Player player){
        this.player = player;
    }


    @Override
    public void a(ApplicationMetadata metadata, String applicationStatus,
                                       boolean launched) {

        Log.i("Player", "onApplicationConnected");
        
        // Switching to remote sets skipResume, and this is done only once for each change of
        // location.
        if (Player.playerType != ri.REMOTE) {

            player.skipResume = true;

            Player.playerType = ri.REMOTE;

            Log.i("Player", "locationChanged");

        }

        if (Player.isPlaybackActive()) {

            Log.i("Player", "onApplicationConnected continue play");

            // Pausing and then playing again starts the active track on the newly selected player
            // type.
            player.pause();
            player.play();
        }
    }
    

    @Override
    public void a() {

        Log.i("Player", "onRemoteMediaPlayerMetadataUpdated");
    }

    @Override
    public void b(){

        // The remote state is read each time the status changes, and the same value is passed to
        // CastPlayer at the end.
        int mediaStatus = Player.castManager.N();

        Log.i("Player", "onRemoteMediaPlayerStatusUpdated:" + mediaStatus);

        switch (mediaStatus) {

            case MediaStatus.PLAYER_STATE_IDLE:

                Log.i("Player",
                        "sCastManager.getIdleReason():" + Player.castManager.O());
                break;

            case MediaStatus.PLAYER_STATE_PLAYING:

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

        // Only a CastPlayer keeps remote state; a local player ignores these updates.
        if(Player.mediaPlayer instanceof CastPlayer)

        ((CastPlayer)Player.mediaPlayer).onPlaybackStatusUpdated(mediaStatus, Player.castManager.O());
    }

    @Override
    public void a(int errorCode) {

        Log.i("Player", "onApplicationDisconnected:" +errorCode);
        
        // Any disconnect sends later playback back to the local player.
        Player.playerType = ri.LOCAL;
    }
    
    @Override
    public void c() {
        
        Log.i("Player", "chrome cast onDisconnected");
        Player.playerType = ri.LOCAL;
    }
    
    @Override
    public void b(int cause) {
        super.b(cause);
    }
    
    
    
    @Override
    public void d() {
        
        super.d();
        
    }

    @Override
    public void a(int resourceId, int statusCode) {

        super.a(resourceId, statusCode);
        Log.w("Player", "cast on failed:" + statusCode);
    }
}
