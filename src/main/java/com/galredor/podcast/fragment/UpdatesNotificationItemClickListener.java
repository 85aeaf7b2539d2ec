/*
 * Saves a feed's own notification choice when its row in the list is tapped.
 */
package com.galredor.podcast.fragment;

import android.content.ContentValues;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galredor.podcast.feed.Feed;

final class UpdatesNotificationItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final UpdatesNotificationSettingsFragment fragment;

    UpdatesNotificationItemClickListener(UpdatesNotificationSettingsFragment settingsFragment) {
        fragment = settingsFragment;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Relies on the row view's tag being a Feed; any other tag throws ClassCastException.
        Feed feed = (Feed) view.getTag();
        ContentValues values = new ContentValues();
        Log.i("UpdatesNotificationSettingsFragment", "view is selected:" + fragment.listView.isItemChecked(position));
        // In multiple-choice mode the list flips the row's checked state before calling this, so
        // the stored value is the new state. dirty is set to 1 along with it.
        values.put("notify", fragment.listView.isItemChecked(position));
        values.put("dirty", 1);
        new FeedNotifyUpdateTask(this, feed, values).execute();
    }
}
