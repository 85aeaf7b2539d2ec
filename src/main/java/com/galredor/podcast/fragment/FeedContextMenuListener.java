/*
 * Handles a pick in a feed row's long-press bottom sheet by marking that row's feed deleted on a
 * background thread.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.galredor.podcast.feed.Feed;

class FeedContextMenuListener implements DialogInterface.OnClickListener {

	final FeedListFragment fragment;
	final View view;

	FeedContextMenuListener(FeedListFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// update database
		Feed feed = (Feed) view.getTag();

		// The which argument is ignored, so any sheet item marks the feed deleted, and the row's
		// tag supplies the Feed whose id is passed to the task.
		FeedMarkDeletedTask markDeletedTask = new FeedMarkDeletedTask(
				FeedContextMenuListener.this);
		markDeletedTask.execute(feed.getFeedId());
	}

}
