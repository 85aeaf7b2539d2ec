package com.galredor.podcast;

import android.support.v7.bdo;
import android.support.v7.bdp;

/**
 * Startup callback that reports through the bdp it is passed.
 */
class StartupTask implements bdo {

    final PodcastApplication application;

    StartupTask(PodcastApplication application) {
        this.application = application;
    }

    @Override
    public void a(Object o) {
        runStartup((bdp) o);
    }

    /**
     * Any exception from the three steps ends the chain and is passed to task.a; null signals
     * success.
     */
    public void runStartup(final bdp task) {
        try {
            this.application.initialize();
            this.application.setUp();
            this.application.start();

            task.a((Object) null);
        } catch (Exception e) {
            task.a(e);
        }
    }
}
