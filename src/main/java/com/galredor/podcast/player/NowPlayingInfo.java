package com.galredor.podcast.player;

/**
 * One entry of the playing queue as Playlist reads it from the playing_playlist rows; times are in
 * seconds.
 */
public class NowPlayingInfo {

    public int id;
    public String title;
    public String feedTitle;
    public long pubDate;
    public int duration;
    public int lastPosition;
    public String fileName;
    public String url;
    public String feedUrl;
    public int feedId;
    public boolean played;
    public boolean downloaded;
    public boolean starred;
    public int playingPlaylistId;
    public int skipTime;
    public int forwardTime;
    public int rewindTime;
    public float playbackSpeed;
    public boolean video;
    public boolean imageDownloaded;
    public int order;
    public String image;

    /**
     * Nothing writes it; every item counts as seekable.
     */
    public boolean seekable = true;

    /**
     * True when the item has a downloaded file, which Player then plays instead of the url.
     */
    public boolean isLocalFile() {
        // Only null means no file; whether the file still exists is not checked.
        return fileName != null;
    }

    /**
     * Nothing tracks changes of an item, so a remote player always loads it again.
     */
    public boolean hasChanged() {
        // A remote player that checks this never skips a reload.
        return true;
    }
}
