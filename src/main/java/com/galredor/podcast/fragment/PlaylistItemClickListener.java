/*
 * Handles a tap on a playing-playlist row. It wraps a jump to that position in a JumpToRunnable
 * and hands it to an ActionDialog through runIfAllowed, together with whether the tapped item is
 * downloaded.
 */
package com.galredor.podcast.fragment;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galredor.podcast.widget.ActionDialog;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    final PlayerPlaylistFragment fragment;

    PlaylistItemClickListener(PlayerPlaylistFragment playerPlaylistFragment) {
        fragment = playerPlaylistFragment;
    }

    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        Log.i("PlayerPlaylistFragment", "PlayerPlaylistFragment item clicked:" + position);
        new ActionDialog(fragment.getActivity(), new JumpToRunnable(this, position)).runIfAllowed(fragment.adapter.getFeedItem(position).isDownloaded());
    }
}
