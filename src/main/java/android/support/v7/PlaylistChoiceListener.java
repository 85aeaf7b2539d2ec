package android.support.v7;

import android.content.DialogInterface;

/**
 * 自定义播放列表的选择监听器
 */
class PlaylistChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final PlaylistDialog owner;
    PlaylistChoiceListener(PlaylistDialog playlistDialog) {
        owner = playlistDialog;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
        // Keeps the array and the id set in step; i is the dialog row and matches the playlistIds
        // order.
        owner.checkedState[i] = b;
        if (b) {
            owner.selectedIds.add(owner.playlistIds[i]);
        } else {
            owner.selectedIds.remove(owner.playlistIds[i]);
        }
    }
}
