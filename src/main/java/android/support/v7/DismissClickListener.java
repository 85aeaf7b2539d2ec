/*
 * Negative-button handler for the new-playlist dialog; it only dismisses that dialog, so no
 * playlist is created.
 */
package android.support.v7;

import android.content.DialogInterface;

/**
 * 当自定义播放列表对话框退出时的监听器
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    final PlaylistDialog owner;
    DismissClickListener(PlaylistDialog playlistDialog) {
        owner = playlistDialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
