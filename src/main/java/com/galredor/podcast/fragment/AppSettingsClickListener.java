/*
 * Opens the system app details page for this app, where storage access can be granted, as the
 * action of the permission Snackbar in DirectoryChooserFragment.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AppSettingsClickListener implements View.OnClickListener{
    final DirectoryChooserFragment fragment;

    AppSettingsClickListener(DirectoryChooserFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view){
        Intent intent = new Intent(android.provider.Settings
                .ACTION_APPLICATION_DETAILS_SETTINGS, Uri
                .parse("package:" + fragment.activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Started through the fragment with code 101, so the fragment's onActivityResult receives
        // the return from the settings page.
        fragment.startActivityForResult(intent,101);
    }
}
