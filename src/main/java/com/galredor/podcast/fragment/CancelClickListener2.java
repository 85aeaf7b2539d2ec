package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Closes the preview without saving.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {

	final FeedDetailDialog dialog;
	
	CancelClickListener2(FeedDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
