/*
 * Once the media scanner finishes with a file, offers its content URI to any app that handles
 * ACTION_SEND with a wildcard type, through a system chooser titled from a string resource.
 */
package com.galredor.podcast.feed;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.galredor.podcast.R;

import java.lang.ref.WeakReference;

/**
 * Shares the scanned file through a chooser once the scan completes.
 *
 */
class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {

    final ShareHandler handler;
    final WeakReference<Context> contextRef;

    ShareScanListener(ShareHandler handler, WeakReference<Context> contextRef) {
        this.handler = handler;
        this.contextRef = contextRef;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_STREAM, uri);
        i.setType("*/*");
        // The context is held weakly; if it has been collected by the time the scan ends, no
        // chooser is shown.
        Context context = contextRef.get();
        if (context != null) {
            context.startActivity(Intent.createChooser(i,
                    context.getResources().getText(R.string.feeditem_action_share_file)));
        }
    }
}
