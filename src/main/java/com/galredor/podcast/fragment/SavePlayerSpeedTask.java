package com.galredor.podcast.fragment;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;

/**
 * Saves the speed for the feed of the playing episode. The feed row is marked dirty so that other code can notice the
 * change.
 */
class SavePlayerSpeedTask extends AsyncTask<Void, Void, Void> {
    final SpeedDialogCallback owner;

    SavePlayerSpeedTask(SpeedDialogCallback owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The player is updated first, so playback speed changes even if the database write below
        // fails.
        PodcastApplication.player.setFeedPlaybackSpeed(owner.feedId, owner.fragment.playbackSpeed);
        ContentValues values = new ContentValues();
        values.put("play_speed", owner.fragment.playbackSpeed);
        // The speed and the dirty flag are written in one update call.
        values.put("dirty", 1);
        // This needs the fragment to still be attached. A detached fragment returns a null
        // activity here.
        ContentResolver resolver = owner.fragment.getActivity().getContentResolver();
        Uri uri = ContentUris.withAppendedId(PodcastProvider.feedUri, owner.feedId);
        resolver.update(uri, values, null, null);
        return null;
    }
}
