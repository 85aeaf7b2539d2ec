package com.galredor.podcast.feed;

import rx.Single;
import rx.SingleSubscriber;

/**
 * The download blocks on the thread that subscribes, as no scheduler is applied here.
 */
class CoverDownloadTask implements Single.OnSubscribe<Object> {
    final CoverDownloadRequest request;

    CoverDownloadTask(CoverDownloadRequest request) {
        this.request = request;
    }

    @Override
    public void call(SingleSubscriber<? super Object> o) {
        downloadCovers(o);
    }

    public void downloadCovers(SingleSubscriber<? super Object> subscriber) {
        // A null image url notifies the subscriber and skips the download.
        if(request.imageUrl == null){
            subscriber.onSuccess(null);
            return;
        }
        FeedManager feedManager = new FeedManager(request.context);
        feedManager.downloadFeedImage(request.feedId,request.imageUrl,request.feedUrl);
        FeedRefresher refresher = new FeedRefresher(request.context);
        // After this feed's image, also fetches the episode images that are still missing.
        refresher.downloadMissingCovers(feedManager);
        // Success carries no value; it only tells the subscriber that the work has ended.
        subscriber.onSuccess(null);
    }
}
