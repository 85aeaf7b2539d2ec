/*
 * Sleep-timer action run when the timer expires. It clears the service's active flag, removes the
 * service's pending time-up callback from its handler, and stops playback only if something is
 * playing. The time_up event is recorded in either case.
 */
package com.galredor.podcast.player;

import android.util.Log;

import com.galredor.podcast.PodcastApplication;

class TimeUpRunnable implements Runnable{

    final PlayerService service;
    final int delaySeconds;
    

    TimeUpRunnable(PlayerService service, int delaySeconds){

        this.service = service;
        this.delaySeconds = delaySeconds;
    }

    @Override
    public void run() {
        Log.i("PlayerService", "time up:" + delaySeconds);

        service.mSleepTimerActive = false;


        service.mHandler.removeCallbacks(service.mTimeUpRunnable);

        if (Player.isPlaying()) {

            // The app player is told playback is stopping before the service stops the player.
            PodcastApplication.player.onPlaybackStopping();

            service.stopPlayer();
        }
        
        service.trackSleepTimerEvent("time_up");

    }
    
}
