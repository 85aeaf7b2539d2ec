package com.galredor.podcast.fragment;

import android.support.v7.FeedLoadException;

import com.galredor.podcast.feed.FeedManager;
import com.galredor.podcast.feed.FeedRefresher;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Refresh work run by the subscription from FeedRefreshListener: fetches and saves, then emits the
 * urls of the feeds whose images were downloaded and completes.
 */
class FeedListRefreshTask implements Observable.OnSubscribe {

	final FeedListFragment owner;

	FeedListRefreshTask(FeedListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void call(Object subscriber) {
		refreshFeeds((Subscriber) subscriber);
	}

	public void refreshFeeds(Subscriber subscriber) {
		// Set before any work and not cleared here; whoever handles completion or error must reset
		// it.
		owner.refreshing = true;

		FeedRefresher feedRefresher = new FeedRefresher(owner.hostActivity);

		try {
			// A failure here skips the image and cover downloads and goes straight to onError.
			feedRefresher.refreshAll();

			ArrayList imageFeedUrls = feedRefresher.downloadMissingImages();

			FeedManager feedManager = new FeedManager(owner.hostActivity);

			// Updates are saved before emitting, so the completion callback reloads data already
			// stored.
			feedRefresher.downloadMissingCovers(feedManager);

			subscriber.onNext(imageFeedUrls);

			subscriber.onCompleted();
		} catch (FeedLoadException e) {
			subscriber.onError(e);
		}
	}

}
