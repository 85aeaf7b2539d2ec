package com.galredor.podcast.feed;

import android.content.Context;
import rx.Single;

/**
 *
 * 更新订阅封面
 */


public class FeedSaveRequest {

    Context context;
    String feedUrl;
    String feedTitle;
    int feedId;

    public FeedSaveRequest(Context context, int feedId, String feedUrl, String feedTitle) {
        this.feedId = feedId;
        this.feedUrl = feedUrl;
        this.context = context;
        this.feedTitle = feedTitle;

    }

    /**
     * Wraps the cover download for this feed in the returned Single, built from a FeedSaveSubscriber
     * that holds this request.
     */
    public Single<Object> observe() {
        return Single.create(new FeedSaveSubscriber(this));
    }
}
