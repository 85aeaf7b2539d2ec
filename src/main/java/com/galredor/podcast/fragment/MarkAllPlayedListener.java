/*
 * OK button of the mark-all-played dialog; it runs a MarkPlayedTask built for playlists, passing
 * the fragment's playlist id as the task's only argument.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;

import com.galredor.podcast.feed.MarkPlayedTask;

class MarkAllPlayedListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;

    MarkAllPlayedListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog,
                        final int which) {
        MarkPlayedTask.createForPlaylist(fragment.getActivity()).execute(fragment.playlistId);
    }
}
