/*
 * Confirms the per-feed speed dialog. It closes the dialog and starts SaveSpeedTask only when some
 * listener has put values in the shared map, so an untouched dialog writes nothing.
 */
package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.galredor.podcast.feed.Feed;

class SaveSpeedClickListener implements DialogInterface.OnClickListener {
    final PlaybackSpeedFragment fragment;
    final ContentValues values;
    final Feed feed;

    SaveSpeedClickListener(PlaybackSpeedFragment fragment, final ContentValues values, Feed feed) {
        this.fragment = fragment;
        this.values = values;
        this.feed = feed;
    }

    public void onClick(final android.content.DialogInterface dialog, final int which) {
        dialog.dismiss();
        if (values.size() > 0) {
            new SaveSpeedTask(this).execute();
        }
    }
}
