package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system details page of the download manager, where the user can enable it again.
 */
class EnableDownloadManagerListener implements DialogInterface.OnClickListener {
    final BaseFeedItemListFragment fragment;

    EnableDownloadManagerListener(BaseFeedItemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package: URI selects the system downloads provider's details page rather than this
        // app's.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:com.android.providers.downloads"));
        // Fragment.startActivity needs the fragment attached to an activity, or it throws.
        fragment.startActivity(intent);
    }
}
