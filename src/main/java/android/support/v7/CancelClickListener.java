/*
 * Negative-button handler for the playlist choice dialog; it only dismisses the dialog and saves
 * nothing.
 */
package android.support.v7;

import android.content.DialogInterface;

/**
 * 播放列表退出时间的监听器
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    final PlaylistDialog owner;
    CancelClickListener(PlaylistDialog playlistDialog) {
        owner = playlistDialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
