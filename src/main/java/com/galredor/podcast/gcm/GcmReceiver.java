/*
 * Handles incoming push messages. A message carrying a non-empty "registration_id" is passed to
 * GcmRegistrationTask. Any other message with a "feed_url" starts a FeedUpdateTask, which is given
 * this receiver and the extras. extractFeedInfo is the public helper that builds a FeedInfo from
 * such extras.
 */
package com.galredor.podcast.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.feed.FeedInfo;
import com.google.android.gms.analytics.HitBuilders;

public class GcmReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        Bundle extra = intent.getExtras();
        if (extra != null) {
            String registrationId = intent.getExtras().getString("registration_id");
            // An empty id counts as absent, so the message falls through to feed handling.
            if (registrationId != null && !registrationId.equals("")) {
                new GcmRegistrationTask(context).register(registrationId);
                return;
            }
            String feedUrl = extra.getString("feed_url");
            if (feedUrl == null) {
                Log.w("GcmReceiver", "feedUrl is null return");
                return;
            }
            new FeedUpdateTask(this, extra).execute();
        }
    }

    /**
     * last_update must be a decimal number string, because Long.parseLong throws
     * NumberFormatException otherwise. delete_time is read only when deleted is exactly "true"
     * (case-sensitive), and any other value means not deleted.
     */
    public FeedInfo extractFeedInfo(Bundle extra) {
        Log.i("GcmReceiver", "extractInfo feedUrl:" + extra.getString("feed_url"));
        Log.i("GcmReceiver", "extractInfo sync_key:" + extra.getString("sync_key", null));
        Log.i("GcmReceiver", "extractInfo deleted:" + extra.getString("deleted", null));
        FeedInfo feedInfo = new FeedInfo();
        feedInfo.feedUrl = extra.getString("feed_url");
        feedInfo.lastUpdate = Long.parseLong(extra.getString("last_update"));
        feedInfo.deleted = "true".equals(extra.getString("deleted", "false"));
        if (feedInfo.deleted) {
            feedInfo.deleteTime = Long.parseLong(extra.getString("delete_time"));
        }
        feedInfo.syncKey = extra.getString("sync_key", null);
        return feedInfo;
    }

    private void trackReceivedEvent(String registrationId) {
        PodcastApplication application = (PodcastApplication) context.getApplicationContext();
        application.getTracker(TrackerType.APP_TRACKER).send(new HitBuilders.EventBuilder()
        .setCategory("received_gcm")
        .setAction(registrationId)
        .build());
    }

}
