/*
 * Add-button handler that starts saving the previewed feed and then dismisses the dialog.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class SaveFeedClickListener implements DialogInterface.OnClickListener {

	final FeedDetailDialog dialog;
	
	SaveFeedClickListener(FeedDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface innerDialog, int which) {
		// Called before dismiss, while the fragment still has the activity that saveFeed needs.
		dialog.saveFeed();

		innerDialog.dismiss();
	}

}
