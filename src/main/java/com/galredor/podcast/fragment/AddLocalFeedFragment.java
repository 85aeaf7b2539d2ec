/*
 * Lets the user pick a directory of audio files as a feed. Confirming with at least one matching
 * file opens a dialog that asks for the subscription name; its OK and cancel buttons go to the two
 * listeners.
 */
package com.galredor.podcast.fragment;

import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.galredor.podcast.R;
import com.galredor.podcast.feed.AudioFileFilter;

import java.io.FileFilter;

public class AddLocalFeedFragment extends DirectoryChooserFragment {
    @Override
    protected FileFilter createFileFilter() {
        return new AudioFileFilter(true);
    }

    @Override
    protected void onConfirm() {
        // fileCount comes from the base chooser, so a directory with no matching files makes
        // confirm do nothing.
        if (this.fileCount > 0) {
            // The default name is the last path segment, so "/sdcard/Podcasts/Talks" gives
            // "Talks".
            String name = this.currentDirectory.getName();// 訂閱名
            AlertDialog dialog = createNameDialog(name);
            dialog.show();
        }
    }

    private AlertDialog createNameDialog(String defaultName) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_text_input_1, null);
        final EditText nameInput = (EditText) view.findViewById(R.id.text_input_1);
        // append puts the text into the empty field with the cursor after it, ready for editing.
        nameInput.append(defaultName);// 默認名字
        // The listener keeps nameInput and reads its text only when OK is pressed.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.add_local_feed_dialog_title)
                .setView(view).setPositiveButton(android.R.string.ok, new AddLocalFeedClickListener(this, nameInput))
                .setNegativeButton(android.R.string.cancel, new CancelLocalFeedNameListener(this)).create();
        // 總是顯示軟鍵盤
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;

    }

}
