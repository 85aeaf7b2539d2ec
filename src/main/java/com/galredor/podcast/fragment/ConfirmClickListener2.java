package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Starts the background save, then closes the dialog.
 */
class ConfirmClickListener2 implements DialogInterface.OnClickListener {

	final FeedDetailDialog dialog;
	
	ConfirmClickListener2(FeedDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface innerDialog, int which) {
		dialog.saveFeed();

		innerDialog.dismiss();
	}

}
