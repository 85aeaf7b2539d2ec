/*
 * Loads one feed item's title and description from the content provider in the background and
 * shows them in a dialog's views. The views are held weakly, so a closed dialog can be collected
 * while the query runs. The progress bar is hidden when loading ends, whether or not an item was
 * found.
 */
package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;
import com.galredor.podcast.feed.FeedItem;

import java.lang.ref.WeakReference;

class FeedItemTask extends AsyncTask<Integer, Void, FeedItem> {
    final FeedItemDescDialogFragment fragment;
    /**
     * Weak references let the views be garbage-collected if the dialog goes away, and each get can
     * then return null.
     */
    private final WeakReference<TextView> titleView;
    private final WeakReference<TextView> descriptionView;
    private final WeakReference<ProgressBar> progressBar;
    private final WeakReference<Drawable> placeholderDrawable;

    public FeedItemTask(FeedItemDescDialogFragment fragment, TextView descView, TextView titleView, ProgressBar progressBar) {
        this.fragment = fragment;
        this.descriptionView = new WeakReference<TextView>(descView);
        this.titleView = new WeakReference<TextView>(titleView);
        this.progressBar = new WeakReference<ProgressBar>(progressBar);
        Drawable placeholder = fragment.getResources().getDrawable(R.drawable.pixel1);
        // Zero bounds give the drawable no drawn size.
        placeholder.setBounds(0, 0, 0, 0);
        this.placeholderDrawable = new WeakReference<>(placeholder);
    }

    @Override
    protected FeedItem doInBackground(Integer... feedItemIds) {
        return loadFeedItem(feedItemIds);
    }

    protected void showFeedItem(FeedItem item) {
        // A null item, which comes from a missing row or a detached fragment, leaves the text
        // views unchanged.
        if (titleView != null && item != null) {
            TextView titleView = this.titleView.get();
            if (titleView != null) {
                titleView.setText(item.getTitle());
            }

            TextView descView = this.descriptionView.get();
            if (descView != null) {
                descView.setText(item.getDescription());
            }
        }

        // This runs in every case, so the spinner disappears even when nothing was loaded.
        ProgressBar progressBar = this.progressBar.get();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected FeedItem loadFeedItem(Integer... feedItemIds) {
        FeedItem item = null;
        // The title view is checked here only as a sign that the dialog is still alive. If it has
        // been collected the query is skipped and null is returned.
        TextView titleView = this.titleView.get();
        Context activity = fragment.getActivity();
        // Only the first id is used. An empty varargs call would throw here.
        int id = feedItemIds[0];
        if (activity != null && titleView != null) {
            Uri itemUri = ContentUris.withAppendedId(PodcastProvider.feedItemUri, id);
            // Columns are read by index in this projection order, so index 1 is "desc" and index 2
            // is "title".
            Cursor itemCursor = activity.getContentResolver().query(itemUri,
                    new String[]{"feed_id", "desc", "title", "downloaded"},
                    null, null, null);
            try {
                if (itemCursor.moveToFirst()) {
                    String description = itemCursor.getString(1);
                    // A missing description becomes "" so the description view is set to empty
                    // text rather than null.
                    if (description == null) {
                        description = "";
                    }

                    item = new FeedItem();
                    item.setDescription(description);
                    item.setTitle(itemCursor.getString(2));
                } else {
                    Log.w("StackTraceDialog", "log didn't exist:" + id);
                }
            } finally {
                if (itemCursor != null) {
                    itemCursor.close();
                }
            }
        }

        return item;
    }

    @Override
    protected void onPostExecute(FeedItem item) {
        showFeedItem(item);
    }
}
