package com.galredor.podcast.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * On pull-to-refresh, subscribes to the refresh observable on a background scheduler and delivers to
 * the fragment. The subscription is kept so it can be cancelled.
 */
class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FeedDetailFragment fragment;

    SwipeRefreshListener(FeedDetailFragment feedDetailFragment) {
        fragment = feedDetailFragment;
    }

    public void onRefresh() {
        fragment.subscription = fragment.createRefreshObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(fragment);
    }
}
