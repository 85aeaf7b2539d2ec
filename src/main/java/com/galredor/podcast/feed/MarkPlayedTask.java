/*
 * Runs a provider update on a background thread and then shows a toast on the UI thread. A factory
 * method picks the target URI, markPlayed appends the first id to it and sends an empty update,
 * and an analytics event records the URI as its action.
 */
package com.galredor.podcast.feed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;

public class MarkPlayedTask extends AsyncTask<Integer, Integer, Integer> {
	
	private Uri uri;
	private Context context;
	public static MarkPlayedTask createForPlaylist(Context context) {
		return new MarkPlayedTask(PodcastProvider.markPlayedPlaylistUri, context);
	}
	
	public static MarkPlayedTask createForFeed(Context context) {
		return new MarkPlayedTask(PodcastProvider.markPlayedFeedUri, context);
	}
	
	private MarkPlayedTask(Uri uri, Context context) {
		this.uri = uri;
		this.context = context;
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return markPlayed(params);
	}
	
	protected Integer markPlayed(Integer... idsArray) {
		// Only the first id is used; executing with no ids throws ArrayIndexOutOfBoundsException.
		Uri toUpdate = Uri.withAppendedPath(uri, idsArray[0] + "");
		int result = context.getContentResolver().update(toUpdate, new ContentValues(), null, null);
		final PodcastApplication application = (PodcastApplication) context.getApplicationContext();
		application.getTracker(TrackerType.APP_TRACKER)
				.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory("mark_played")
				.setAction(uri + "").build());
		return result;
		
	}
	
	 @Override
     protected void onPostExecute(Integer affectedRows) {
		 showMarkedToast(affectedRows);
     }
	/**
	 * The toast appears whatever affectedRows is, including 0.
	 */
	protected void showMarkedToast(Integer affectedRows) {
		if (context != null) {
			Toast.makeText(this.context, R.string.episodes_marked_as_played,
					Toast.LENGTH_LONG).show();
		}
	}
}
