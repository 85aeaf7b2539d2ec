/*
 * Lists download and playback states, coded 0 to 5 in declaration order.
 */
package com.galredor.podcast.feed;

public enum DownloadState {
    WAITING(0),
    DOWNLOADING(1),
    NEW(2),
    PLAYING(3),
    UNFINISHED(4),
    FINISHED(5);

    private int code;

    private DownloadState(int value) {
        code = value;
    }
}
