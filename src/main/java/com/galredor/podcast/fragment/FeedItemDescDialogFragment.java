/*
 * Builds the item detail dialog from its arguments feed_item_id, is_downloaded and download_id.
 * Each button press goes to the target fragment, which must implement FeedItemDialogCallback. A
 * downloaded item gets Play. Any other item gets Download or Cancel download, chosen by download
 * id, plus Stream. The title and description are filled in by a FeedItemTask that is started with
 * the item id while the dialog is being created.
 */
package com.galredor.podcast.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galredor.podcast.R;

public class FeedItemDescDialogFragment extends android.support.v4.app.DialogFragment
{

    public FeedItemDescDialogFragment()
    {
    }

    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        int feedItemId = getArguments().getInt("feed_item_id");
        boolean downloaded = getArguments().getBoolean("is_downloaded");
        long downloadId = getArguments().getLong("download_id");
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_feed_item_desc, null);
        // A target that does not implement the interface throws ClassCastException here. With no
        // target set, the callback is null and a button press fails instead.
        FeedItemDialogCallback callback = (FeedItemDialogCallback)getTargetFragment();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view).setNegativeButton(android.R.string.cancel, new CancelItemDialogListener(this));
        if(downloaded)
        {
            builder.setPositiveButton(R.string.button_play, new PlayDialogListener(this, callback));
        } else
        {
            // A download id of 0 selects the Download button; any other value selects Cancel
            // download.
            if(downloadId == 0L)
            {
                builder.setPositiveButton(R.string.button_download, new DownloadDialogListener(this, callback));
            } else
            {
                builder.setPositiveButton(R.string.button_cancel_download, new CancelDownloadDialogListener(this, callback));
            }
            builder.setNeutralButton(R.string.feeditem_action_stream_single, new StreamDialogListener(this, callback));
        }
        AlertDialog alertDialog = builder.create();
        FeedItemTask feedItemTask = new FeedItemTask(this, (TextView)view.findViewById(R.id.feed_item_dialog_desc), (TextView)view.findViewById(R.id.feed_item_dialog_title), (ProgressBar)view.findViewById(R.id.log_dialog_loading));
        feedItemTask.execute(feedItemId);
        return alertDialog;
    }

    /**
     * commitAllowingStateLoss lets show run after the activity has saved its state without an
     * IllegalStateException; the added dialog may then be lost if the activity is recreated.
     */
    public void show(android.support.v4.app.FragmentManager fragmentManager, String tag)
    {
        android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }
}
