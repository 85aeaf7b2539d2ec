package com.galredor.podcast.fragment;

import android.support.v7.FeedLoadException;

import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.feed.FeedRefresher;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Refreshes the feed, downloads missing images and covers, then emits the image list and
 * completes. A failure is reported through the subscriber instead.
 */
class FeedListLoadCallback implements Observable.OnSubscribe {
    final FeedDetailFragment fragment;

    @Override
    public void call(Object subscriber) {
        loadFeedList((Subscriber) subscriber);
    }

    public void loadFeedList(Subscriber subscriber) {
        FeedRefresher feedrefresher = new FeedRefresher(fragment.getActivity());
        try {
            // This branch never runs. It lets the catch clause below compile for the checked
            // exception type.
            if(false)
                throw (FeedLoadException) null;
            feedrefresher.refreshFeed(fragment.feed.getFeedId());
            ArrayList arraylist = feedrefresher.downloadMissingImages();
            feedrefresher.downloadMissingCovers(new FeedManager(fragment.getActivity()));
            subscriber.onNext(arraylist);
            subscriber.onCompleted();
        }
        catch(FeedLoadException feedhandlerexception)
        {
            subscriber.onError(feedhandlerexception);
        }
    }

    FeedListLoadCallback(FeedDetailFragment feedDetailFragment)
    {
        fragment = feedDetailFragment;
    }
}
