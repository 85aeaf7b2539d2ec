/*
 * Background task that marks one feed deleted. It calls update on the provider's mark-deleted uri
 * with the feed id from params[0] appended, passing no values or selection.
 */
package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.os.AsyncTask;

import com.galredor.podcast.PodcastProvider;

class FeedMarkDeletedTask extends
		AsyncTask<Integer, Integer, Void> {
	
	final FeedContextMenuListener listener;
	
	FeedMarkDeletedTask(FeedContextMenuListener listener) {
		this.listener = listener;
	}

	@Override
	protected Void doInBackground(Integer... params) {
		listener.fragment.hostActivity.getContentResolver().update(
				ContentUris
						.withAppendedId(
								PodcastProvider.feedMarkDeletedUri,
								params[0]), null, null,
				null);

		return null;
	}

}
