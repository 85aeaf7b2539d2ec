/*
 * Reads the skip, forward, rewind and speed preferences once at construction, so later preference
 * changes are not seen by an existing instance. Each getter resolves a per-feed or per-item value
 * against the global override and a default. getSkipTimeFor also prefers the saved resume position
 * over any skip setting.
 */
package com.galredor.podcast.player;

import com.galredor.podcast.Prefs;

public class PlaybackSettings {

    private boolean skipGlobal;
    private boolean forwardGlobal;
    private int skipTime;
    private int forwardTime;
    private int rewindTime;
    private boolean playbackSpeedGlobal;
    private float playbackSpeed;

    private Prefs prefs;

    public PlaybackSettings(Prefs prefs){

        this.prefs = prefs;

        skipGlobal = prefs.getBoolean("is_skip_global", false);
        forwardGlobal = prefs.getBoolean("is_forward_global", false);

        skipTime = prefs.getInt("skip_time", 0);
        forwardTime = prefs.getInt("forward_time", 20);
        rewindTime = prefs.getInt("rewind_time", 20);

        playbackSpeedGlobal = prefs.getBoolean("is_playback_speed_global", false);
        playbackSpeed = prefs.getFloat("playback_speed", 1.0f);

    }

    public int getSkipTimeFor(NowPlayingInfo item) {

        int skipTime = 0;

        // A mid-episode position wins: lastPosition 300 with duration 1800 gives 300, while 0 or a
        // position equal to the duration falls through to the skip settings.
        if (item.lastPosition != 0 && item.lastPosition != item.duration) {

            skipTime = item.lastPosition;

        } else {

            if (this.skipGlobal) {

                // A skip longer than the episode becomes 0: global skip 120 with duration 60 gives
                // 0.
                if(this.skipTime <=item.duration){

                    skipTime = this.skipTime;
                } else {

                    skipTime = 0;
                }

            } else if (item.skipTime <=item.duration) {

                skipTime = item.skipTime;

            } else {

                skipTime = 0;
            }

            // -1 passes the duration check and is then replaced by the global skip time, even when
            // global skipping is off.
            if (skipTime == -1) {

                skipTime = this.skipTime;
            }
        }

        return skipTime;
    }

    public int getForwardTime(int time){

        if(forwardGlobal){

            time = this.forwardTime;
        }

        // 0 counts as unset, including a global value of 0, and becomes 20.
        if(time == 0)
            time = 20;

        return time;
    }

    public int getRewindTime(int time){

        if(forwardGlobal){

            time = this.rewindTime;
        }

        if(time == 0)
            time = 20;

        return time;

    }

    public float getPlaybackSpeed(float playbackSpeed){

        if(playbackSpeedGlobal){

            playbackSpeed = this.playbackSpeed;
        }

        // A speed of 0 counts as unset and becomes normal speed, 1.0.
        if(playbackSpeed == 0.0f)
            playbackSpeed = 1.0f;

        return playbackSpeed;

    }
    
    
}
