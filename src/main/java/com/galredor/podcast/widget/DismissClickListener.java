/*
 * Dialog button listener that only dismisses the dialog; ActionDialog uses it for Cancel, so the
 * action never runs.
 */
package com.galredor.podcast.widget;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ActionDialog owner;

    DismissClickListener(ActionDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
