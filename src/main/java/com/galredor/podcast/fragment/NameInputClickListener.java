/*
 * Dialog button handler that closes the name dialog and passes the EditText's current text to the
 * fragment as the playlist name description.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.widget.EditText;

class NameInputClickListener implements DialogInterface.OnClickListener {
    final CreatePlaylistFragment fragment;
    final EditText input;

    NameInputClickListener(CreatePlaylistFragment fragment, EditText input){
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Empty input is passed on as an empty string.
        fragment.updateNameDesc(input.getText().toString());
    }
}
