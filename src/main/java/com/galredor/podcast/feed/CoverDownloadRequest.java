package com.galredor.podcast.feed;

import android.content.Context;
import rx.Single;

/**
 *
 * 更新订阅封面
 */


public class CoverDownloadRequest {

    Context context;
    String imageUrl;
    String feedUrl;
    int feedId;

    /**
     * imageUrl may be null, and CoverDownloadTask then skips the download.
     */
    public CoverDownloadRequest(Context context, int feedId, String imageUrl, String feedUrl) {
        this.feedId = feedId;
        this.imageUrl = imageUrl;
        this.context = context;
        this.feedUrl = feedUrl;

    }

    /**
     * Wraps the cover download for this feed in the returned Single, built from a CoverDownloadTask
     * that holds this request.
     */
    public Single<Object> observe() {
        // Nothing runs until the Single is subscribed, and each subscription runs the download
        // again.
        return Single.create(new CoverDownloadTask(this));
    }
}
