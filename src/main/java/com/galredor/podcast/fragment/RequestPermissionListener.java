/*
 * Positive button of the storage rationale dialog, which asks for the permission again.
 */
package com.galredor.podcast.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class RequestPermissionListener implements DialogInterface.OnClickListener {
    final Context context;

    RequestPermissionListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The context must be an Activity for this cast; request code 100 matches the fragment's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
    }
}
