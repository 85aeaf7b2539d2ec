/*
 * Holds the episodes of a playlist or feed with a current position, loaded once from a database
 * cursor into NowPlayingInfo objects. While loading, each row's skip, forward, rewind and speed
 * values are resolved through PlaybackSettings. The index starts at a sentinel, so getCurrent
 * returns null until setIndex succeeds. Other player classes use findItemById, for example to
 * mirror a starred change, and setPlaybackSpeedForFeed to update every loaded item of a feed.
 */
package com.galredor.podcast.player;

import android.database.Cursor;
import android.util.Log;

import com.galredor.podcast.feed.MediaType;

import java.util.ArrayList;

/** Manages the playing playlist */
public class Playlist {

    /**
     * Number of loaded items, set to items.size() after loading; the range checks use this field,
     * not the list.
     */
    private int count = 0;
    /**
     * Sentinel meaning no current item: count > index is false for any count, and hasNext is false
     * too.
     */
    private int index = Integer.MAX_VALUE;
    private int playlistId = -1;
    private int feedId = -1;
    private boolean stream = false;

    private ArrayList<NowPlayingInfo> items;
    private NowPlayingInfo currentItem;

    private PlaybackSettings settings;

    public Playlist() {

        count = 0;
        items = new ArrayList<NowPlayingInfo>();
    }

    /** Builds the playlist from the items in the cursor */
    public Playlist(Cursor list, int playlistId, int feedId, PlaybackSettings settings, boolean stream) {

        // Assigned before loadCursor because every row is resolved through these settings.
        this.settings = settings;

        if (list != null) {

            count = list.getCount();
            Log.i("Playlist", "mCount = cursor.getCount():" + count);
            loadCursor(list);

        } else {

            count = 0;
            items = new ArrayList<NowPlayingInfo>();
        }

        this.playlistId = playlistId;
        this.feedId = feedId;
        this.stream = stream;

        Log.i("Playlist", "new PlayList:" + count + " index:" + index);
    }

    private void loadCursor(Cursor cursor) {

        int position = cursor.getPosition();

        if (position != -1) {

            Log.w("Playlist", "initList cursor position:" + position);
            // Rewinds the cursor to before the first row so moveToNext visits every row, whatever
            // position the caller left it at.
            cursor.moveToPosition(-1);
        }

        items = new ArrayList<NowPlayingInfo>();

        NowPlayingInfo current = null;

        int i = 0;

        while (cursor.moveToNext()) {

            current = new NowPlayingInfo();

            current.id = cursor.getInt(cursor
                    .getColumnIndexOrThrow("_id"));

            current.title = cursor.getString(cursor.
                    getColumnIndexOrThrow("title"));

            current.feedTitle = cursor.getString(cursor.
                    getColumnIndexOrThrow("feed_title"));

            current.pubDate = cursor.getLong(cursor.
                    getColumnIndexOrThrow("pub_date"));

            current.duration = cursor.getInt(cursor.
                    getColumnIndexOrThrow("duration"));

            current.lastPosition = cursor.getInt(cursor.
                                              getColumnIndexOrThrow("last_position"));

            current.fileName = cursor.getString(cursor.
                    getColumnIndexOrThrow("file_name"));

            current.url = cursor.getString(cursor.
                    getColumnIndexOrThrow("url"));

            current.feedUrl = cursor.getString(cursor.
                    getColumnIndexOrThrow("feed_url"));

            current.feedId = cursor.getInt(cursor.
                    getColumnIndexOrThrow("feed_id"));

            current.played = cursor.getInt(cursor.
                                              getColumnIndexOrThrow("play_status")) == 1;

            current.downloaded = cursor.getInt(cursor.
                                              getColumnIndexOrThrow("downloaded")) == 1;

            current.starred = cursor.getInt(cursor.
                    getColumnIndexOrThrow("starred")) == 1;

            current.playingPlaylistId = cursor.getInt(cursor.
                    getColumnIndexOrThrow("playing_playlist_id"));

            current.skipTime = cursor.getInt(cursor.
                    getColumnIndexOrThrow("skip_time"));

                // Must come after duration, lastPosition and the raw skip_time are read, since
                // getSkipTimeFor uses all three from this item.
                current.skipTime = settings.getSkipTimeFor(current);


            int forwardTime = cursor.getInt(cursor.
                    getColumnIndexOrThrow("feed_forward_time"));

            current.forwardTime = settings.getForwardTime(forwardTime);

            int rewindTime = cursor.getInt(cursor.
                    getColumnIndexOrThrow("feed_rewind_time"));

            current.rewindTime = settings.getRewindTime(rewindTime);

            float playSpeed = cursor.getFloat(cursor.
                    getColumnIndexOrThrow("feed_play_speed"));

            current.playbackSpeed = settings.getPlaybackSpeed(playSpeed);

            // Media type is stored as an ordinal; only MediaType.VIDEO's ordinal marks an item as
            // video.
            current.video = (cursor.getInt(cursor
                   .getColumnIndexOrThrow("type")) ==  MediaType.VIDEO.ordinal());

            current.imageDownloaded = cursor.getInt(cursor.
                    getColumnIndexOrThrow("image_downloaded")) == 1;

            //playlist order

            current.order = i;

            current.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));

            // A null image path falls back to the image_url column.
            if(current.image == null){

                current.image = cursor.getString(cursor.getColumnIndexOrThrow("image_url"));
            }

            items.add(i, current);

            i++;
        }

        count = items.size();

        Log.i("Playlist", count
                + " initList count:" + i + "_list.size: " + items.size()
                + " cursor.count:" + cursor.getCount());
    }


    public void updateSkipTime(){

        // Re-resolves the skip time of the current item only, so setIndex must have succeeded
        // first.
        currentItem.skipTime = settings.getSkipTimeFor(currentItem);
        
    }

    public boolean isEmpty() {

        Log.i("Playlist", "isEmpty list.size" + this.items.size());

        return items.size() == 0;
    }

    public boolean setIndex(int value) {

        Log.i("Playlist", "setIndex index:" + value + "] " + this.hashCode());

        // An index past the end is clamped to 0: with count 5, setIndex(7) selects item 0 and
        // still returns true.
        if (count > value) {

            index = value;

        } else if (count > 0) {

            index = 0;

            Log.i("Playlist", "setIndex to zero: count:" + count);


        } else {

            Log.w("Playlist", "setIndex invalid index:" + value + " count:" + count);
            // On an empty list the index and current item are left unchanged.
            return false;
        }


        currentItem = getItemAt(index);

        return true;
    }

    public NowPlayingInfo getCurrent() {

        NowPlayingInfo next = null;

        // Returns null while the index is still the sentinel.
        if (count > index) {

            next = currentItem;

        } else {

            Log.i("Playlist", "mCount>mIndex:" + count + " " + index);
        }

        return next;
    }

    public int getIndex() {

        return index;
    }

    public int getPlaylistId() {

        return playlistId;
    }

    public int getFeedId() {

        return feedId;
    }

    public int getCount(){

        return this.count;
    }
    
    

    /** Checks if a track is available after the current position */
    public boolean hasNext() {

        // With count 3, index 1 gives true and index 2 gives false.
        boolean hasNext = index < count - 1;

        Log.i("Playlist", "hasNext:" + hasNext);

        return hasNext;
    }

    /** Returns the item at the given position */
    private NowPlayingInfo getItemAt(int pos){

        return items.get(pos);
    }

    /**
     * Linear search that returns the first item with the id, or null if none matches.
     */
    public NowPlayingInfo findItemById(int itemId) {

        NowPlayingInfo i = null;

        for (NowPlayingInfo item : items) {

            if (item.id== itemId) {

                i = item;
                break;
            }
        }

        return i;
    }

    public void setPlaybackSpeedForFeed(int feedId, float playbackSpeed){

        for(int j=0; j<items.size(); j++){


            // Every item of the feed is updated, not only the current one.
            if (items.get(j).feedId == feedId) {

               items.get(j).playbackSpeed = playbackSpeed;
           }
        }
    }

    public boolean isStream(){

        return this.stream;
    }

    public boolean allPlayed() {

        // An empty playlist counts as all played.
        boolean allPlayed = true;

        for (NowPlayingInfo p : items) {

            if(!p.played){
                
                allPlayed = false;
                break;
            }
        }

        return allPlayed;
    }

    
}
