/*
 * OK handler of the new-playlist dialog; it starts a CreatePlaylistTask that holds the name field.
 */
package android.support.v7;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * 播放列表创建的监听器
 */
class CreatePlaylistListener implements DialogInterface.OnClickListener {
    final PlaylistDialog owner;
    final EditText nameField;
    CreatePlaylistListener(PlaylistDialog playlistDialog, EditText nameField) {
        owner = playlistDialog;
        this.nameField = nameField;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Started before the dismiss: execute() calls onPreExecute at once on this thread, so the
        // name is read while the dialog is still open.
        new CreatePlaylistTask(this).execute();
        dialogInterface.dismiss();

    }
}
