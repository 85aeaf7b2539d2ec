package com.galredor.podcast.feed;

import rx.Single;
import rx.SingleSubscriber;

class FeedSaveSubscriber implements Single.OnSubscribe<Object> {
    final FeedSaveRequest holder;

    FeedSaveSubscriber(FeedSaveRequest holder) {
        this.holder = holder;
    }

    @Override
    public void call(SingleSubscriber<? super Object> o) {
        saveFeed(o);
    }

    public void saveFeed(SingleSubscriber<? super Object> subscriber) {
        // A null image URL notifies the subscriber and skips the download.
        if(holder.feedUrl == null){
            subscriber.onSuccess((Object) null);
            return;
        }
        FeedManager feedManager = new FeedManager(holder.context);
        feedManager.downloadFeedImage(holder.feedId,holder.feedUrl,holder.feedTitle);
        FeedRefresher refresher = new FeedRefresher(holder.context);
        // After this feed's image, also fetches covers that are missing for other feeds.
        refresher.downloadMissingCovers(feedManager);
        subscriber.onSuccess((Object) null);
    }
}
