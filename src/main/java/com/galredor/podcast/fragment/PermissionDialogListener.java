/*
 * Serves as the positive button of the storage rationale dialog and asks for write access to
 * external storage with request code 100, the same code as the chooser's direct request.
 */
package com.galredor.podcast.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionDialogListener implements DialogInterface.OnClickListener {
    final Context context;

    PermissionDialogListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored context must be an Activity for this cast.
        ActivityCompat.requestPermissions((Activity)context
            , new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}
                                                    , 100);
    }
}
