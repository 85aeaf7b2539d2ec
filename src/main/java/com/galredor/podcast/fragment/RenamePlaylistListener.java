/*
 * OK button of the rename dialog: it closes the dialog and starts RenamePlaylistTask, which reads
 * the typed name from the EditText held here.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

class RenamePlaylistListener implements DialogInterface.OnClickListener {
    final PlaylistFragment fragment;
    final EditText textInput;

    RenamePlaylistListener(PlaylistFragment fragment, EditText textInput) {
        this.fragment = fragment;
        this.textInput = textInput;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        new RenamePlaylistTask(this).execute();
    }
}
