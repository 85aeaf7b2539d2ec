/*
 * Media kinds of an item, coded 0 for audio and 1 for video.
 */
package com.galredor.podcast.feed;

public enum MediaType {
    AUDIO(0), VIDEO(1);

    private int code;

    private MediaType(int value) {
        this.code = value;
    }

}
