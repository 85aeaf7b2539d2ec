/*
 * Turns a tap on a feed row in the auto-download settings list into a database update: it records
 * the row's checked state, the current time as the auto-download start time and a dirty flag, then
 * hands them to a background task.
 */
package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galredor.podcast.feed.Feed;

class AutoDownloadItemClickListener implements AdapterView.OnItemClickListener {
    final AutoDownloadSettingsFragment settingsFragment;

    AutoDownloadItemClickListener(AutoDownloadSettingsFragment fragment) {
        settingsFragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The row view's tag must hold the Feed for that row, or this cast fails.
        Feed feed = (Feed) view.getTag();
        ContentValues values = new ContentValues();
        Time now = new Time();
        now.setToNow();
        Log.i("AutoDownloadSettingsFragment", "view is selected:" + settingsFragment.listView.isItemChecked(position));
        values.put("auto_download", settingsFragment.listView.isItemChecked(position));
        values.put("auto_download_start_time", now.toMillis(true));
        values.put("dirty", 1);

        new AutoDownloadUpdateTask(this, feed, values).execute();
    }

}
