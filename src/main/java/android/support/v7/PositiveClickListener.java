/*
 * OK handler of the playlist choice dialog: it closes the dialog, then starts a SavePlaylistTask
 * that stores the owner's selectedIds for its feed item.
 */
package android.support.v7;

import android.content.DialogInterface;

/**
 * 描述自定义播放列表正面的按钮的点击的监听器
 */
class PositiveClickListener implements DialogInterface.OnClickListener {
    final PlaylistDialog owner;
    PositiveClickListener(PlaylistDialog playlistDialog) {
        owner = playlistDialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        new SavePlaylistTask(this).execute();
    }
}
