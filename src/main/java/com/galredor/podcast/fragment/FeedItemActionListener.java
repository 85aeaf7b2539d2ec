/*
 * Callbacks for user actions on one feed item: tap, long tap, play, overflow, and a tap on its
 * download progress circle.
 */
package com.galredor.podcast.fragment;

import android.view.View;

import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.widget.CircleProgressLayout;

public interface FeedItemActionListener {

    void onFeedItemClick(FeedItem item, View view);

    void onDownloadProgressClick(CircleProgressLayout view, FeedItem item);

    void onFeedItemPlay(FeedItem item);

    void onFeedItemLongClick(FeedItem item);

    void onFeedItemOverflowClick(FeedItem item);
}
