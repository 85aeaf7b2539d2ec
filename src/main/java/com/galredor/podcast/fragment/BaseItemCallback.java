/*
 * Holds the fragment it was created for; ItemCallback declares no methods.
 */
package com.galredor.podcast.fragment;

class BaseItemCallback implements ItemCallback {
    final BaseFeedItemListFragment fragment;

    BaseItemCallback(BaseFeedItemListFragment fragment) {
        this.fragment = fragment;
    }
}
