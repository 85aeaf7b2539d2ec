/*
 * Saves a local-directory subscription when the name dialog is confirmed. It passes the directory
 * and the typed name to AddLocalDirectoryService, then opens AddFeedActivity.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.galredor.podcast.activity.AddFeedActivity;
import com.galredor.podcast.feed.AddLocalDirectoryService;

class AddLocalFeedClickListener implements DialogInterface.OnClickListener {
    final AddLocalFeedFragment owner;
    final EditText nameInput;

    AddLocalFeedClickListener(AddLocalFeedFragment owner, final EditText nameInput) {
        this.owner = owner;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The service gets the absolute path of the directory the chooser is showing and the name
        // as currently edited, which may differ from the default.
        Intent intent = new Intent();
        intent.putExtra("path", owner.currentDirectory.getAbsolutePath());
        intent.putExtra("name", nameInput.getText().toString());
        intent.setClass(owner.getActivity(), AddLocalDirectoryService.class);
        owner.getActivity().startService(intent);
        // The first intent has already been handed to startService, so the variable is reused for
        // the navigation.
        intent = new Intent(owner.getActivity(), AddFeedActivity.class);
        owner.getActivity().startActivity(intent);
        // Add Local Feed Dialog Close
        dialog.dismiss();
    }
}
