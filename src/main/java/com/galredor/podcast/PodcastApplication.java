/*
 * Sets up process-wide state when the app starts: crash reporting, a shared Bundle and
 * preferences, theme migration, and then a StartupTask run on an RxJava io thread, with each phase
 * timed into the log. The class also gives static access to preference objects, to a lazily
 * created analytics tracker and cast manager, and to static fields for the player and download
 * ids. initHttpCache, scheduleRefresh and registerHeadsetReceiver are package-private helpers that
 * install the HTTP cache, schedule the periodic refresh job and register the media-button
 * receiver.
 */
package com.galredor.podcast;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.util.Log;
import android.util.TimingLogger;

import com.galredor.podcast.player.HeadsetReceiver;
import com.galredor.podcast.player.Player;
import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;
import rx.Single;
import rx.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class PodcastApplication extends Application {
	private static VideoCastManager castManager;

	public static boolean initialized = false;

	public static boolean feedsUpdated = false;

	static Prefs preferences;

	public static Bundle globalBundle;
	public static Player player;

	public static ConcurrentHashMap<Integer, Long> downloadIds = new ConcurrentHashMap<Integer, Long>();

	private Tracker tracker;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		// Crashlytics is started before any other setup step, so it is already running while the
		// rest executes.
		super.onCreate();

		// init Crashlytics
		Crashlytics crashlytics = new Crashlytics.Builder()
	    .disabled(false)
	    .build();
		Fabric.with(this, crashlytics);

		TimingLogger initTimer = new TimingLogger("PodcastApplication", "PodcastApplication created");

		initTimer.addSplit("init set StrictMode");

		globalBundle = new Bundle();
		// getPreferences builds a new Prefs on each call; this one is kept in the static field.
		preferences = getPreferences(this);

		ThemeUtils.migrateTheme(this);

		initTimer.addSplit("init Bundle");
		// initAsync returns at once, and onCreate does not wait for the startup task to finish.
		initAsync();
		initTimer.addSplit("init asyncInit");

		LeakCanary.install(this);
		initTimer.addSplit("init LeakCanary");
		initTimer.dumpToLog();

	}

	private void initAsync() {
		// subscribe() with no callbacks starts the task on an io scheduler thread and discards its
		// result.
		Single.create(new StartupTask(this)).subscribeOn(Schedulers.io()).subscribe();
	}

	public static Prefs getPreferences(Context context) {
		return new Prefs(context);
	}

	/**
	 * Creates one tracker from R.xml.global_tracker on the first call; synchronized so that two
	 * concurrent first calls cannot each create one. The trackerId argument does not change which
	 * tracker is returned.
	 */
	public synchronized Tracker getTracker(TrackerType trackerId) {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		}
		return tracker;
	}

	/**
	 * Opens the preferences file named after the package plus "_preferences" in multi-process
	 * mode, so values written by another process are reloaded when this is called again.
	 */
	public static SharedPreferences getAppPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName() + "_preferences",
				MODE_MULTI_PROCESS);
	}


	/**
	 * Creates the static cast manager and enables its features on the first call only; later calls
	 * reuse it, but setStopOnDisconnect(true) is applied on every call.
	 */
	public static VideoCastManager getCastManager(Context context) {
		if (castManager == null) {
			castManager = VideoCastManager.initialize(context, "", null, null);
			castManager.enableFeatures(7);
		}

		castManager.setStopOnDisconnect(true);
		return castManager;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.i("PodcastApplication", "");
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.i("PodcastApplication", "#onTrimMemory");
	}

	@SuppressLint("NewApi")
	final void initHttpCache() {
		try {
			// 5 * 1024 * 1024 = 5,242,880 bytes, kept in an "http" folder under the app cache
			// directory.
			long httpCacheSize = 5 * 1024 * 1024; // 5 MiB
			File httpCacheDir = new File(getCacheDir(), "http");

			HttpResponseCache.install(httpCacheDir, httpCacheSize);
			Log.i("PodcastApplication", "init cache");
		} catch (IOException e) {
			Log.w("PodcastApplication", "HTTP response cache installation failed:", e);
		}
	}

	/**
	 * Schedules the periodic refresh job, unless this is the first run or the refresh interval is 0.
	 */
	final void scheduleRefresh() {
		final Prefs prefs = getPreferences(this);
		boolean firstRun = prefs.getBoolean("is_first_run", true);
		if (firstRun) {
			return;
		}

		// The interval is stored as a string counted in hours, with a default of "12"; a
		// non-numeric value makes parseInt throw NumberFormatException.
		int syncFrequency = Integer.parseInt(prefs.getString(
				"refresh_interval", "12"));

		if (syncFrequency == 0) {
			return;
		}

		JobManager.create(this).addJobCreator(new JobCreator());

		// Converts hours to milliseconds; for example, the default 12 gives 12 * 3600 * 1000 =
		// 43,200,000 ms.
		final long intervalMillis = syncFrequency * 3600 * 1000;
		JobRequest.Builder request = new JobRequest.Builder(RefreshJob.TAG)
				.setPeriodic(intervalMillis)
				.setPersisted(true)
				.setUpdateCurrent(true)
		;

		// Both conditions default to true: charging is required, and the job needs an unmetered
		// network unless download_wifi_only is off, in which case any connection will do.
		request.setRequiresCharging(prefs.getBoolean("download_charging_only", true));
		if (prefs.getBoolean("download_wifi_only", true)) {
			request.setRequiredNetworkType(JobRequest.NetworkType.UNMETERED);
		} else {
			request.setRequiredNetworkType(JobRequest.NetworkType.CONNECTED);
		}
		request.build().schedule();
	}

	final void registerHeadsetReceiver() {
		// Any exception from getting the audio service or registering the receiver goes to
		// Crashlytics instead of reaching the caller.
		try {
			AudioManager audioManager;
			ComponentName headsetReceiver;
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			headsetReceiver = new ComponentName(getPackageName(),
					HeadsetReceiver.class.getName());
			audioManager.registerMediaButtonEventReceiver(headsetReceiver);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

}
