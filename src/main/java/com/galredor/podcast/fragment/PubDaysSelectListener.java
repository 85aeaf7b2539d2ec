/*
 * Single-choice handler for the publish time dialog: the picked item position becomes a
 * PublishTimeRange through fromCode, so the items must follow code order. The dialog then closes
 * and the summary updates.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.PublishTimeRange;

class PubDaysSelectListener implements DialogInterface.OnClickListener {
    final CreatePlaylistFragment fragment;

    PubDaysSelectListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.publishTime = PublishTimeRange.fromCode(which);
        dialog.dismiss();
        fragment.updatePublishTimeText();
    }
}
