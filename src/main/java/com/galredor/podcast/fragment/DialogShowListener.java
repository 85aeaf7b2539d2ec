package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

/**
 * Keeps Add disabled until FeedFetchCallback has episodes to save.
 */
class DialogShowListener implements DialogInterface.OnShowListener {

	final FeedDetailDialog dialog;
	
	DialogShowListener(FeedDetailDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onShow(DialogInterface dialogInterface) {
		AlertDialog alertDialog = (AlertDialog) dialogInterface;
		Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

		// Throws if the dialog has no positive button. Episodes that arrived before the dialog
		// showed leave Add enabled.
		positiveButton.setEnabled(dialog.feedItems != null);
	}

}
