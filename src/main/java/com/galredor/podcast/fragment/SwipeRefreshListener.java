package com.galredor.podcast.fragment;

import android.support.v7.bdu;
import android.support.v7.bhx;

/**
 * On pull-to-refresh, subscribes to the items observable on a background scheduler and delivers to
 * the fragment. The subscription is kept so it can be cancelled.
 */
class SwipeRefreshListener implements android.support.v4.widget.by {
    final FeedDetailFragment fragment;

    SwipeRefreshListener(FeedDetailFragment feedDetailFragment) {
        fragment = feedDetailFragment;
    }

    public void a() {
        fragment.subscription = fragment.createItemsObservable().b(bhx.b()).a(bdu.a()).a(fragment);
    }
}
