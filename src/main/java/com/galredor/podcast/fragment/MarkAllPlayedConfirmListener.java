/*
 * On confirm, starts a MarkPlayedTask for the whole feed, passing the fragment's feed id. The
 * Context is fixed at construction rather than read from the fragment at click time.
 */
package com.galredor.podcast.fragment;

import android.content.Context;
import android.content.DialogInterface;

import com.galredor.podcast.feed.MarkPlayedTask;

class MarkAllPlayedConfirmListener implements DialogInterface.OnClickListener {
    final FeedDetailFragment fragment;
    final Context context;

    MarkAllPlayedConfirmListener(FeedDetailFragment feedDetailFragment, Context context)
    {
        fragment = feedDetailFragment;
        this.context = context;
    }
    public void onClick(DialogInterface dialog, int which)
    {
        MarkPlayedTask.createForFeed(context).execute(fragment.feed.getFeedId());
    }
}
