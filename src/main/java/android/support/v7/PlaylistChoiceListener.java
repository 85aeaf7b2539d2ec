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
    public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        // Keeps the array and the id set in step; which is the dialog row and matches the
        // playlistIds order.
        owner.checkedState[which] = isChecked;
        if (isChecked) {
            owner.selectedIds.add(owner.playlistIds[which]);
        } else {
            owner.selectedIds.remove(owner.playlistIds[which]);
        }
    }
}
