/*
 * OK button of the playlist delete confirmation; it hands off to the fragment, which deletes the
 * playlist and opens the home screen.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

class DeletePlaylistListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;

    DeletePlaylistListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        fragment.deletePlaylist();
    }
}
