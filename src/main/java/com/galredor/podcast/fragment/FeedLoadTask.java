package com.galredor.podcast.fragment;

import android.support.v7.bcz;
import android.support.v7.bdq;
import android.support.v7.rn;

import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.feed.FeedRefresher;

import java.util.ArrayList;

/**
 * Refresh work run by the subscription from FeedRefreshListener: fetches, saves, then emits the
 * updated feeds and completes.
 */
class FeedLoadTask implements bcz {

	final FeedListFragment owner;

	FeedLoadTask(FeedListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a(Object subscriber) {
		loadFeeds((bdq) subscriber);
	}

	public void loadFeeds(bdq subscriber) {
		owner.loading = true;

		FeedRefresher feedRefresher = new FeedRefresher(owner.hostActivity);

		try {
			feedRefresher.fetchUpdates();

			ArrayList feedList = feedRefresher.getUpdatedFeeds();

			FeedManager feedManager = new FeedManager(owner.hostActivity);

			// Updates are saved before emitting, so the completion callback reloads data already
			// stored.
			feedRefresher.saveUpdates(feedManager);

			subscriber.a(feedList);

			subscriber.g();
		} catch (rn e) {
			subscriber.a(e);
		}
	}

}
