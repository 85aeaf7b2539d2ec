/*
 * Observable source that downloads and parses one feed url. It stores the parsed Feed on the
 * dialog and emits each episode to the subscriber one at a time. It then completes, or errors if
 * the iterator flagged the feed as invalid or a url, network or XML failure occurred. The finally
 * block closes the parser in each of these outcomes.
 */
package com.galredor.podcast.fragment;

import android.support.v7.InvalidFeedException;
import android.text.format.Time;
import android.util.Log;

import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.FeedItemIterator;
import com.galredor.podcast.feed.FeedParser;

import java.io.IOException;
import java.net.MalformedURLException;

import org.xmlpull.v1.XmlPullParserException;

import rx.Observable;
import rx.Subscriber;

class FeedFetchTask implements Observable.OnSubscribe {
	final FeedDetailDialog dialog;
	final String url;

	FeedFetchTask(FeedDetailDialog dialog, String url) {
		this.dialog = dialog;
		this.url = url;
	}

	@Override
	public void call(Object subscriber) {
		fetchFeed((Subscriber) subscriber);
	}

	public void fetchFeed(Subscriber subscriber) {
		FeedParser feedParser = null;

		try {
			Time now = new Time();
			now.setToNow();
			// The current time in milliseconds is passed to the parser with the url; true makes
			// toMillis ignore daylight saving.
			long currentTime = now.toMillis(true);
			feedParser = new FeedParser(currentTime,
					url);

			// feed is set on the io thread before any episode is emitted, so the callback can read
			// its title and description.
			dialog.feed = feedParser.parseFeed();
			dialog.feed.setUrl(url);

			FeedItemIterator iter = feedParser
					.rootTagIterator();

			while (iter.hasNext()) {
				FeedItem feedItem = iter.takeNext();

				// Episodes without an enclosure url are logged but still emitted.
				if (feedItem.getUrl() == null || "".equals(feedItem.getUrl())) {
					Log.i("FeedDetailDialog", feedItem.getGuid()
							+ " no EnclosureUrl");
				}

				subscriber.onNext(feedItem);
			}

			// The invalid flag is checked only after iteration, so it turns an already read feed
			// into an error.
			if (iter.isInvalidFeed()) {
				subscriber.onError(new InvalidFeedException());
			} else {
				subscriber.onCompleted();
			}
		} catch (MalformedURLException e) {
			subscriber.onError(e);
		} catch (IOException e) {
			subscriber.onError(e);
		} catch (XmlPullParserException e) {
			subscriber.onError(e);
		} finally {
			if (feedParser != null) {
				feedParser.close();
			}
		}
	}
}
