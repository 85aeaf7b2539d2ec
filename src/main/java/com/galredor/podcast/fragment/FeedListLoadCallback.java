package com.galredor.podcast.fragment;

import android.support.v7.bcz;
import android.support.v7.bdq;
import android.support.v7.rn;

import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.feed.FeedRefresher;

import java.util.ArrayList;

/**
 * Refreshes the feed, downloads missing images and covers, then emits the image list and
 * completes. A failure is reported through the subscriber instead.
 */
class FeedListLoadCallback implements bcz {
    final FeedDetailFragment fragment;

    @Override
    public void a(Object subscriber) {
        loadFeedList((bdq) subscriber);
    }

    public void loadFeedList(bdq subscriber) {
        FeedRefresher feedrefresher = new FeedRefresher(fragment.getActivity());
        try {
            // This branch never runs. It lets the catch clause below compile for the checked
            // exception type.
            if(false)
                throw (rn) null;
            feedrefresher.refreshFeed(fragment.feed.getFeedId());
            ArrayList arraylist = feedrefresher.downloadMissingImages();
            feedrefresher.downloadMissingCovers(new FeedManager(fragment.getActivity()));
            subscriber.a(arraylist);
            subscriber.g();
        }
        catch(rn feedhandlerexception)
        {
            subscriber.a(feedhandlerexception);
        }
    }

    FeedListLoadCallback(FeedDetailFragment feedDetailFragment)
    {
        fragment = feedDetailFragment;
    }
}
