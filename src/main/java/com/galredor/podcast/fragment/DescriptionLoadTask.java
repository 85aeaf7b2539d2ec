/*
 * Loads one feed item's description and image flags from the podcast content provider off the main
 * thread, then shows them on the playing screen. doInBackground queries by the fragment's
 * feedItemId and writes the text into the fragment's description field. onPostExecute runs on the
 * main thread: it puts that text into the view, sets the container background and starts the
 * background image request. State passes between the two phases through the task's own fields and
 * the fragment's description and descriptionLoaded fields.
 */
package com.galredor.podcast.fragment;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.FeedImageLoader;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.R;

import java.lang.ref.WeakReference;

class DescriptionLoadTask extends AsyncTask<Void, Void, Void> {
    final PlayingFragment fragment;
    /**
     * Views are held weakly so the task does not keep a destroyed screen alive, and a cleared
     * reference ends the work early.
     */
    private final WeakReference<TextView> descriptionViewReference;
    private final WeakReference<View> rootViewReference;
    private final int height;
    private final int width;
    private final WeakReference<Drawable> placeholderReference;
    private final Context context;

    /**
     * Set by doInBackground and read by onPostExecute to pick the image source; they stay false
     * and null when the item row is missing.
     */
    private boolean hasImage;
    private String itemUrl;
    private String feedUrl;

    public DescriptionLoadTask(PlayingFragment fragment, Context context, View rootView, TextView descriptionView,
                               int height, int width) {
        super();
        this.fragment = fragment;
        Log.i("PlayerPlayingFragment", "new DescriptionWorkerTask");
        this.context = context;
        rootViewReference = new WeakReference<>(rootView);
        descriptionViewReference = new WeakReference<>(descriptionView);
        this.height = height;
        this.width = width;
        // A one-pixel drawable with zero bounds, held only through a weak reference.
        Drawable drawable = fragment.getResources().getDrawable(R.drawable.pixel1);
        drawable.setBounds(0, 0, 0, 0);
        placeholderReference = new WeakReference<>(drawable);
    }

    protected Void doInBackground(Void... args) {
        Log.i("PlayerPlayingFragment", "doInBackground");
        TextView textView = descriptionViewReference.get();
        View rootView = rootViewReference.get();
        // If either view has already been collected, the screen is gone, so the query is skipped.
        if (textView == null || rootView == null) {
            return null;
        }

        // -1 is the fragment's value for no chosen item; it is both the field default and the
        // default restored from saved state.
        if (fragment.feedItemId == -1) {
            Log.i("PlayerPlayingFragment", "no feeditemId found");
            return null;
        }

        Uri uri = ContentUris.withAppendedId(PodcastProvider.feedItemIdUri, fragment.feedItemId);
        Cursor cursor = context.getContentResolver().query(uri, new String[]{
                "desc", "title", "pub_date", "url", "image_downloaded", "feed_url"}, null, null, null);
        try {
            // Only the first row is read, since the uri names a single item id; an empty cursor
            // leaves the fragment's description unchanged.
            if (cursor.moveToFirst()) {
                String desc = cursor.getString(cursor.getColumnIndex("desc"));
                feedUrl = cursor.getString(cursor.getColumnIndexOrThrow("feed_url"));
                itemUrl = cursor.getString(cursor.getColumnIndexOrThrow("url"));
                // Only the stored value 1 counts as downloaded; 0 or any other number selects the
                // feed-level image later.
                hasImage = cursor.getInt(cursor.getColumnIndexOrThrow("image_downloaded")) == 1;
                // A null description is stored as the empty string, so onPostExecute takes the
                // empty branch and clears the background.
                if (desc == null) {
                    desc = "";
                }
                fragment.description = desc;
            } else {
                Log.w("PlayerPlayingFragment", "feeditem desc not found mFeedItemId:" + fragment.feedItemId);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    protected void onPostExecute(Void result) {
        if (context == null) {
            Log.i("PlayerPlayingFragment", "onPostExecute mContext is null" + fragment.feedItemId);
            return;
        }
        // A fragment detached during the query cannot supply resources, so nothing is drawn.
        if (!fragment.isAdded()) {
            return;
        }
        if (descriptionViewReference == null) {
            Log.i("PlayerPlayingFragment", "onPostExecute descViewReference is null" + fragment.feedItemId);
            return;
        }
        View rootView = rootViewReference.get();
        TextView textView = descriptionViewReference.get();
        if (textView != null) {
            textView.setText(fragment.description);
        } else {
            Log.i("PlayerPlayingFragment", "onPostExecute textView is null" + fragment.feedItemId);
            return;
        }
        // The text view's parent is the container whose background follows the text.
        View descContainerView = (View) textView.getParent();
        // Empty covers both null and "": for example, a missing row with a still-null fragment
        // description gives a transparent container.
        if (TextUtils.isEmpty(fragment.description)) {
            // hide background if text empty
            descContainerView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            descContainerView.setBackgroundColor(fragment.getResources().
                    getColor(R.color.playing_desc_overlay));
        }
        // With image_downloaded 1, the item's own image is requested from the feed and item urls;
        // otherwise only the feed's image is requested. descriptionLoaded is set only on this
        // branch, so needsReload keeps returning true until it runs.
        if (rootView != null) {
            (hasImage ?
                    FeedImageLoader.getOriginRequest(context, feedUrl, itemUrl) :
                    FeedImageLoader.getOriginRequestForFeed(context, feedUrl)).into(fragment.backgroundView);
            fragment.descriptionLoaded = true;
        } else {
            Log.i("PlayerPlayingFragment", "onPostExecute rootView is null" + fragment.feedItemId);
        }
    }

}
