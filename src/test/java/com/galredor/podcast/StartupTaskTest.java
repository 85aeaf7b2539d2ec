/*
 * Runs StartupTask twice on one application. Right after the job manager is cleared, a first run
 * schedules no refresh. Once the first-run flag is off and a six-hour interval is set, a refresh
 * job is scheduled with that interval, charging required and any connected network required.
 */
package com.galredor.podcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Single;

@RunWith(RobolectricTestRunner.class)
public class StartupTaskTest {

    @Test
    public void startupSchedulesTheRefreshOnlyAfterTheFirstRun() {
        PodcastApplication app = (PodcastApplication) RuntimeEnvironment.getApplication();
        // The job manager is a singleton that outlives the other tests' applications.
        JobManager.create(app).cancelAll();
        // toBlocking().value() makes the test wait until the task emits its value.
        Single.create(new StartupTask(app)).toBlocking().value();
        assertTrue(JobManager.create(app).getAllJobRequestsForTag(RefreshJob.TAG).isEmpty());

        // download_wifi_only is false, which is why a connected network of any kind is expected
        // below rather than an unmetered one.
        PodcastApplication.getPreferences(app).edit().putBoolean("is_first_run", false)
                .putString("refresh_interval", "6").putBoolean("download_wifi_only", false).commit();
        Single.create(new StartupTask(app)).toBlocking().value();
        JobRequest request = JobManager.instance().getAllJobRequestsForTag(RefreshJob.TAG).iterator().next();
        // The preference is in hours: 6 * 3600 * 1000 = 21,600,000 ms.
        assertEquals(6 * 3600 * 1000L, request.getIntervalMs());
        assertTrue(request.requiresCharging());
        assertEquals(JobRequest.NetworkType.CONNECTED, request.requiredNetworkType());
    }
}
