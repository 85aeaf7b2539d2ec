/*
 * Negative-button handler for the feed detail dialog that dismisses it without saving anything.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class CancelAddFeedListener implements DialogInterface.OnClickListener {

	final FeedDetailDialog dialog;
	
	CancelAddFeedListener(FeedDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
