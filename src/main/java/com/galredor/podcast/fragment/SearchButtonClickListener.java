/*
 * Forwards a tap on the search button to AddFeedFragment.addFeedFromSearch.
 */
package com.galredor.podcast.fragment;

import android.view.View;

final class SearchButtonClickListener implements android.view.View.OnClickListener {

    final AddFeedFragment fragment;

    SearchButtonClickListener(AddFeedFragment addFeedFragment) {
        fragment = addFeedFragment;
    }

    public void onClick(View v) {
        fragment.addFeedFromSearch();
    }
}
