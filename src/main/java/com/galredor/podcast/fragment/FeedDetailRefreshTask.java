package com.galredor.podcast.fragment;

import android.support.v7.FeedLoadException;

import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.feed.FeedRefresher;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Refreshes the feed, downloads missing images and covers, then emits the urls of the feeds whose
 * images were downloaded and completes. A failure is reported through the subscriber instead.
 */
class FeedDetailRefreshTask implements Observable.OnSubscribe {
    final FeedDetailFragment fragment;

    @Override
    public void call(Object subscriber) {
        refreshFeed((Subscriber) subscriber);
    }

    public void refreshFeed(Subscriber subscriber) {
        // getActivity() is null once the fragment is detached, so this expects it still attached.
        FeedRefresher feedRefresher = new FeedRefresher(fragment.getActivity());
        try {
            // This branch never runs. It lets the catch clause below compile for the checked
            // exception type.
            if(false)
                throw (FeedLoadException) null;
            feedRefresher.refreshFeed(fragment.feed.getFeedId());
            ArrayList imageFeedUrls = feedRefresher.downloadMissingImages();
            // Covers are fetched after images, but only the image urls are emitted.
            feedRefresher.downloadMissingCovers(new FeedManager(fragment.getActivity()));
            subscriber.onNext(imageFeedUrls);
            subscriber.onCompleted();
        }
        catch(FeedLoadException e)
        {
            // On FeedLoadException nothing is emitted, so the subscriber sees onError alone.
            subscriber.onError(e);
        }
    }

    FeedDetailRefreshTask(FeedDetailFragment feedDetailFragment)
    {
        fragment = feedDetailFragment;
    }
}
