/*
 * Snackbar action that opens this app's system details screen so the storage permission can be
 * granted there.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

class OpenSettingsListener implements View.OnClickListener {
    final BaseFeedItemListFragment fragment;

    OpenSettingsListener(BaseFeedItemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + fragment.activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Started through the fragment with request code 101, so the result comes back to its
        // onActivityResult.
        fragment.startActivityForResult(intent, 101);
    }
}
