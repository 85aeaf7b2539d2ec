package com.galredor.podcast.feed;

import android.content.Context;
import android.support.v7.bdg;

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
     * Wraps the cover download for this feed in the returned bdg, built from a FeedSaveSubscriber
     * that holds this request.
     */
    public bdg observe() {
        return bdg.a(new FeedSaveSubscriber(this));
    }
}
