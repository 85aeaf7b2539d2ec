package com.galredor.podcast;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.support.v7.ana;
import android.support.v7.apm;
import android.support.v7.avp;
import android.support.v7.bdg;
import android.support.v7.bhx;
import android.util.Log;
import android.util.TimingLogger;

import com.galredor.podcast.player.HeadsetReceiver;
import com.galredor.podcast.player.PlayerController;
import com.crashlytics.android.Crashlytics;
import com.evernote.android.job.j;
import com.evernote.android.job.q;
import com.evernote.android.job.r;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class PodcastApplication extends Application {
	private static ana analytics;

	public static boolean initialized = false;

	public static Bundle globalBundle;
	public static PlayerController playerManager;

	public static ConcurrentHashMap cache = new ConcurrentHashMap();

	private Tracker tracker;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();

		// init Crashlytics
		Crashlytics crashlytics = new Crashlytics.Builder()
	    .disabled(false)
	    .build();
		avp.a(this, crashlytics);

		TimingLogger initTimer = new TimingLogger("PodcastApplication", "PodcastApplication created");

		initTimer.addSplit("init set StrictMode");

		globalBundle = new Bundle();

		ThemeUtils.migrateTheme(this);

		initTimer.addSplit("init Bundle");
		initAsync();
		initTimer.addSplit("init asyncInit");
		initTimer.dumpToLog();

		apm.a(this);
		initTimer.addSplit("init LeakCanary");

	}

	private void initAsync() {
		bdg.a(new StartupTask(this)).b(bhx.b()).a();
	}

	public static Prefs getPreferences(Context context) {
		return new Prefs(context);
	}

	public synchronized Tracker getTracker(TrackerType trackerId) {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance((Context) this).newTracker(R.xml.global_tracker);
		}
		return tracker;
	}

	public static SharedPreferences getAppPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName() + "_preferences",
				MODE_MULTI_PROCESS);
	}


	public static ana getAnalytics(Context context) {
		if (analytics == null) {
			analytics = ana.a(context, "", null, null);
			analytics.d(7);
		}

		analytics.c(true);
		return analytics;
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
		boolean firstRun = prefs.getBoolean2("is_first_run", true);
		if (firstRun) {
			return;
		}

		int syncFrequency = Integer.parseInt(prefs.getString2(
				"refresh_interval", "12"));

		if (syncFrequency == 0) {
			return;
		}

		j.a(this).a(new JobCreator());

		final long intervalMillis = syncFrequency * 3600 * 1000;
		q request = new q(RefreshJob.TAG)
				.a(intervalMillis)
				.c(true)
				.a(true)
		;

		request.b(prefs.getBoolean2("download_charging_only", true));
		if (prefs.getBoolean2("download_wifi_only", true)) {
			request.a(r.UNMETERED);
		} else {
			request.a(r.CONNECTED);
		}
		request.a().t();
	}

	final void registerHeadsetReceiver() {
		try {
			AudioManager m_amAudioManager;
			ComponentName m_cnRemoteControlResponder;
			m_amAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			m_cnRemoteControlResponder = new ComponentName(getPackageName(),
					HeadsetReceiver.class.getName());
			m_amAudioManager.registerMediaButtonEventReceiver(m_cnRemoteControlResponder);
		} catch (Exception e) {
			Crashlytics.logException(e);
		}
	}

}
