/*
 * Neutral-button handler for the playlist choice dialog: it closes that dialog first, then opens
 * the owner's dialog for naming a new playlist.
 */
package android.support.v7;

import android.content.DialogInterface;

/**
 * 当点击创建播放列表的时候的监听器
 */
class CreatePlaylistClickListener implements DialogInterface.OnClickListener {
    final PlaylistDialog owner;
    CreatePlaylistClickListener(PlaylistDialog playlistDialog) {
        owner = playlistDialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        owner.showCreateDialog();
    }
}
