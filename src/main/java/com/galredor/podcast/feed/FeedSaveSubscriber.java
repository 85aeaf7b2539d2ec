package com.galredor.podcast.feed;

import android.support.v7.bdo;
import android.support.v7.bdp;

class FeedSaveSubscriber implements bdo {
    final FeedSaveRequest holder;

    FeedSaveSubscriber(FeedSaveRequest holder) {
        this.holder = holder;
    }

    @Override
    public void a(Object o) {
        saveFeed((bdp) o);
    }

    public void saveFeed(bdp subscriber) {
        // A null URL notifies the subscriber but doesn't return, so the download still runs and
        // the subscriber is notified a second time.
        if(holder.feedUrl == null){
            subscriber.a((Object) null);
        }
        FeedManager feedManager = new FeedManager(holder.context);
        feedManager.downloadFeedImage(holder.feedId,holder.feedUrl,holder.feedTitle);
        FeedRefresher refresher = new FeedRefresher(holder.context);
        // After this feed's image, also fetches covers that are missing for other feeds.
        refresher.downloadMissingCovers(feedManager);
        subscriber.a((Object) null);
    }
}
