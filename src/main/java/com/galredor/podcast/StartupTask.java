package com.galredor.podcast;

import rx.Single;
import rx.SingleSubscriber;

/**
 * Startup callback that reports through the SingleSubscriber it is passed.
 */
class StartupTask implements Single.OnSubscribe<Object> {

    final PodcastApplication application;

    StartupTask(PodcastApplication application) {
        this.application = application;
    }

    @Override
    public void call(SingleSubscriber<? super Object> subscriber) {
        runStartup(subscriber);
    }

    /**
     * Any exception from the three steps ends the chain and is passed to subscriber.onError; null
     * signals success.
     */
    public void runStartup(final SingleSubscriber<? super Object> subscriber) {
        try {
            this.application.initHttpCache();
            this.application.scheduleRefresh();
            this.application.registerHeadsetReceiver();

            subscriber.onSuccess(null);
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
