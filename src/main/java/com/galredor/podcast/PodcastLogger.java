/*
 * Records a message at an Android log level both to logcat and as a row inserted through the
 * content resolver at PodcastProvider.logUri. Each level-named method funnels into writeLog, and
 * the two-argument forms pass no throwable.
 */
package com.galredor.podcast;

import android.content.ContentValues;
import android.content.Context;
import android.text.format.Time;
import android.util.Log;

public class PodcastLogger {

	private Context context;

	public PodcastLogger(Context context) {
		this.context = context;
	}

	public void debug(String tag, String summary) {
	    debug(tag, summary, null);
	}

	public void debug(String tag, String summary, Throwable e) {
		writeLog(android.util.Log.DEBUG, tag, summary, e);
	}

	public void info(String tag, String summary) {
		info(tag, summary, null);
	}

	public void info(String tag, String summary, Throwable e) {
		writeLog(android.util.Log.INFO, tag, summary, e);
	}

	public void warn(String tag, String summary, Throwable e) {
		writeLog(android.util.Log.WARN, tag, summary, e);
	}

	public void error(String tag, String summary, Throwable e) {
		writeLog(android.util.Log.ERROR, tag, summary, e);
	}

	private void writeLog(int level, String tag, String summary, Throwable e) {
		ContentValues values = new ContentValues();
		Time now = new Time();
		now.setToNow();

		// time holds the current epoch milliseconds and level holds the android.util.Log constant,
		// for example 5 for Log.WARN.
		values.put("time", now.toMillis(true));
		values.put("level", level);
		values.put("tag", tag);
		values.put("summary", summary);

		if (e != null) {
			String stackTrace = Log.getStackTraceString(e);

			// has_stack_trace and trace are put only when e is present, so rows without a
			// throwable leave both out.
			values.put("has_stack_trace", 1);
			values.put("trace", stackTrace);

			// The summary column was already filled, so only the logcat line gets the trace
			// appended.
			summary = summary + "\n" + stackTrace;
		}
		Log.println(level, tag, summary);
		// A failed insert is only written to logcat under the tag Dblog; the exception is not
		// passed to the caller.
		try {
			context.getContentResolver().insert(PodcastProvider.logUri, values);
		} catch (Exception ex) {
			Log.w("Dblog", "log exception", ex);
		}
	}

}
