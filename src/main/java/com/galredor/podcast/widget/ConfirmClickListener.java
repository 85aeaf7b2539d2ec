package com.galredor.podcast.widget;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;

/**
 * OK of the mobile data prompt: runs the pending action. When "don't ask again" is ticked in the
 * prompt, the mobile data warning is turned off.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {

    final ActionDialog owner;
    final View view;

    ConfirmClickListener(ActionDialog owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null check, since a prompt layout without the checkbox still runs the action.
        CheckBox dontAsk = (CheckBox) view.findViewById(R.id.mobile_data_dont_ask);
        if (dontAsk != null && dontAsk.isChecked()) {
            // apply writes in the background; the setting is changed in memory before the action
            // runs.
            PodcastApplication.getPreferences(owner.context).edit()
                    .putBoolean("mobile_data_warning", false)
                    .apply();
        }
        // The prompt is closed before the action, so the action can show its own UI.
        dialog.dismiss();
        owner.action.run();
    }
}
