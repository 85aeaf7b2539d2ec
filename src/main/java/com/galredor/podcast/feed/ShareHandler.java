package com.galredor.podcast.feed;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;

import java.lang.ref.WeakReference;

/**
 * "Share episode": has the media scanner index the downloaded file, then offers its content uri
 * in a chooser (ShareScanListener).
 */
class ShareHandler extends MenuEntry {

    ShareHandler(int icon, int title) {
        super(icon, title);
    }

    @Override
    public boolean isEnabledFor(FeedItem item) {
        // Only items with a downloaded file qualify, since the file is what gets scanned and
        // shared.
        return item.getFilePath() != null;
    }

    @Override
    public void perform(Activity activity, FeedItem item, FeedItemListener listener) {
        // A null mime type lets the scanner infer it from the file extension. The scan ends later,
        // so the activity is held weakly.
        MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{item.getFilePath()}, null,
                new ShareScanListener(this, new WeakReference<Context>(activity)));
    }
}
