/*
 * Cancel-button handler for the sort dialog that dismisses it and leaves the current sort order as
 * it was.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final FeedListFragment fragment;

	DismissClickListener(FeedListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
