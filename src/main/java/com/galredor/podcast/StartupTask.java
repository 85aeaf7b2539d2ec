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
    public void call(SingleSubscriber<? super Object> o) {
        runStartup(o);
    }

    /**
     * Any exception from the three steps ends the chain and is passed to task.onError; null signals
     * success.
     */
    public void runStartup(final SingleSubscriber<? super Object> task) {
        try {
            this.application.initHttpCache();
            this.application.scheduleRefresh();
            this.application.registerHeadsetReceiver();

            task.onSuccess(null);
        } catch (Exception e) {
            task.onError(e);
        }
    }
}
