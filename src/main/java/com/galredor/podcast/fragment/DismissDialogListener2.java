package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Only dismisses the dialog. The fragment reference is stored but never read.
 */
class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final FeedDetailFragment fragment;

    DismissDialogListener2(FeedDetailFragment feedDetailFragment) {
        fragment = feedDetailFragment;
    }

    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
