/*
 * Only dismisses the dialog it is attached to; the button changes nothing else.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DismissFeedDialogListener implements DialogInterface.OnClickListener {
    final FeedDetailFragment fragment;

    DismissFeedDialogListener(FeedDetailFragment feedDetailFragment) {
        fragment = feedDetailFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
