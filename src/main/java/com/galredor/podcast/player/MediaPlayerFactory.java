/*
 * Picks the player implementation for the next item: needsNewPlayer decides whether the current
 * BasePlayer can be kept, and createPlayer builds a new one. Remote playback always gets a
 * CastPlayer. Local items that are streamed, are video, ask for the platform player or have a
 * negative speed get a MediaPlayerDelegate. Other local items try a class loaded by name and fall
 * back to MediaPlayerDelegate.
 */
package com.galredor.podcast.player;

import android.os.Build;
import android.support.v7.PlaybackLocation;
import android.util.Log;

public class MediaPlayerFactory {
    /**
     * 判断下一次播放时是否需要重新创建播放器
     */
    public static boolean needsNewPlayer(NowPlayingInfo playing, BasePlayer player,
                                         PlaybackLocation location) {
        boolean needsNewPlayer = true;
        // Between two remote players, only a change of item forces a new one.
        if(location == PlaybackLocation.REMOTE && player.getLocation() == PlaybackLocation.REMOTE) {
            needsNewPlayer = playing.hasChanged();
        } else {
            // The last test parses as (playbackSpeed < 0) == supportsSpeed(). For example,
            // MediaPlayerDelegate at speed 1 gives false == false, which is true, so a new player
            // is needed.
            if(!((playing.video && !player.supportsVideo())
                    || (playing.seekable && !player.isSeekable())
                    || (playing.video && !player.supportsSpeed())
                    || playing.playbackSpeed < 0 == player.supportsSpeed())) {
                // A different location leaves the result true.
                if(player.getLocation() != location) {
                    Log.i("MediaPlayerFactory", "location changed");
                } else {
                    // Same location, local playback: the existing player is reused even if the item
                    // changed.
                    needsNewPlayer = playing.hasChanged() && location == PlaybackLocation.REMOTE;
                }
            }
        }
        return needsNewPlayer;
    }

    public static BasePlayer createPlayer(boolean streaming, boolean video, boolean usePlatform,
                                          float speed, PlaybackLocation location) {
        BasePlayer player;
        if(location == PlaybackLocation.REMOTE) {
            player = new CastPlayer();
        } else if(streaming || video || usePlatform || speed < 0) {
            Log.i("IMediaPlayer", String.format("get origin player stream:%s video:%s origin:%s speed:%s",
                    streaming, video, usePlatform, speed));
            player = new MediaPlayerDelegate();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                try {
                    // Loaded by name through its no-argument constructor on API 16 and later. Any
                    // exception, including a failed cast, falls through to MediaPlayerDelegate
                    // below.
                    player = (BasePlayer) Class.forName("com.galredor.podcast.player.aj").newInstance();
                    Log.i("IMediaPlayer", "get sonic player");
                    return player;
                } catch (Exception e) {
                    Log.w("IMediaPlayer", "init sonicplayer exception", e);
                }
            }
            Log.i("IMediaPlayer", "get origin player");
            player = new MediaPlayerDelegate();
        }

        return player;
    }
}
