/*
 * Receives the download-complete broadcast and refreshes the fragment's list.
 */
package com.galredor.podcast.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class DownloadCompleteReceiver extends BroadcastReceiver {
    private static final String TAG = "BaseFeedItemList";

    final BaseFeedItemListFragment fragment;

    DownloadCompleteReceiver(BaseFeedItemListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The success flag and download id are read only for the log; the list refresh below
        // happens in every case.
        boolean succeeded = intent.getExtras().getBoolean("downloadSucceed");
        long downloadId = intent.getLongExtra("mDownloadId", -1L);
        Log.i(TAG, "localdownloadReceiver initloader again isSucceed:" + succeeded + " downloadId:" + downloadId);
        fragment.getAdapter().notifyDataSetChanged();
    }
}
