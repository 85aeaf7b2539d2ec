package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.FeedSortOrder;

import com.galredor.podcast.PodcastApplication;

/**
 * Applies the chosen sort order, saves it and loads the list for it.
 */
class SortOrderClickListener implements DialogInterface.OnClickListener {

	final FeedListFragment fragment;

	SortOrderClickListener(FeedListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The loader of the previous order goes, or it would still deliver its order on changes.
		fragment.getLoaderManager().destroyLoader(fragment.sortOrder.code);
		fragment.sortOrder = FeedSortOrder.fromCode(which);

		// Saved so the next launch reads the same order.
		PodcastApplication.getPreferences(fragment.hostActivity).edit()
				.putInt("feed_sort", which).apply();

		// init the loader for the chosen sort order
		fragment.getLoaderManager().initLoader(which, null,
				fragment);

		dialog.dismiss();
	}

}
