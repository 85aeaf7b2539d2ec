package com.galredor.podcast.fragment;

import android.content.DialogInterface;

/**
 * Closes the episode type dialog and updates the fragment's summary text.
 */
class EpisodeTypeOkListener implements DialogInterface.OnClickListener {
    final CreatePlaylistFragment fragment;

    EpisodeTypeOkListener(CreatePlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Runs on OK, so the summary text changes when the user confirms.
        fragment.updateEpisodeTypeText();
    }
}
