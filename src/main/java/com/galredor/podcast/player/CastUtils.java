package com.galredor.podcast.player;

import android.content.Context;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

/**
 * Helpers for CastPlayer.
 */
class CastUtils {

    /**
     * The codes getErrorCode returns; they start at 1.
     */
    static final int ERROR_UNKNOWN = 1;
    static final int ERROR_NO_CONNECTION = 2;
    static final int ERROR_NETWORK_DISCONNECTED = 3;

    /**
     * The cast device fetches the item from its url, so a remote item is always streamed.
     */
    static MediaInfo buildMediaInfo(Context context, NowPlayingInfo item) {
        // The content type is a wildcard by kind, so the cast device is told only audio or video,
        // not the exact format.
        return new MediaInfo.Builder(item.url)
                .setContentType(item.video ? "video/*" : "audio/*")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .build();
    }

    /**
     * The error code passed on to the error listener for a failed remote call.
     */
    static int getErrorCode(Exception e) {
        if (e instanceof NoConnectionException) {
            return ERROR_NO_CONNECTION;
        }
        if (e instanceof TransientNetworkDisconnectionException) {
            return ERROR_NETWORK_DISCONNECTED;
        }
        // Any other exception, and null, since instanceof is false for it, maps here.
        return ERROR_UNKNOWN;
    }
}
