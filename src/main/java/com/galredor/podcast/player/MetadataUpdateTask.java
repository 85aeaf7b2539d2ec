package com.galredor.podcast.player;

import android.graphics.Bitmap;
import android.media.MediaMetadataEditor;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.AsyncTask;

class MetadataUpdateTask extends AsyncTask<Void,Void,Void> {

    final Player player;
    // Taken when the task is made: a stop may clear the player's client before the task runs.
    final RemoteControlClient client;

    MetadataUpdateTask(Player player){

        this.player = player;
        this.client = player.remoteControlClient;
    }

    /**
     * Runs on the worker thread and pushes title, feed name, duration and artwork to the
     * lock-screen controls.
     */
    protected Void updateMetadata(Void... params) {

        Bitmap bitmap = player.loadArtwork();

        if(bitmap !=null)
            bitmap = bitmap.copy (bitmap.getConfig(), true);

        // Passing true clears the earlier metadata first, so a null bitmap removes the old
        // artwork.
        RemoteControlClient.MetadataEditor data = client.editMetadata(true);

        data.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, player.getCurrentTrack().title);
        data.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, player.getCurrentTrack().feedTitle);
        data.putLong(MediaMetadataRetriever.METADATA_KEY_DURATION, player.getCurrentTrack().duration * 1000L);
        data.putBitmap(MediaMetadataEditor.BITMAP_KEY_ARTWORK, bitmap);

        data.apply();

        return null;
    }


    /*** The system calls this to perform work in a worker thread and
     * delivers it the parameters given to AsyncTask.execute()
     */

    @Override
    protected Void doInBackground(Void... params) {

        return updateMetadata(params);
    }
}
