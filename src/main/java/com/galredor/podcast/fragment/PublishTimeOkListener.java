/*
 * Closes the publish time dialog and refreshes the fragment's publish time summary from the range
 * already stored in publishTime.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class PublishTimeOkListener implements DialogInterface.OnClickListener {
    final CreatePlaylistFragment fragment;

    PublishTimeOkListener(CreatePlaylistFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.updatePublishTimeText();
    }
}
