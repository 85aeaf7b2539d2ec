/*
 * Moves a podcast library from one storage root to another in the background: first each feed's
 * image folder, then each downloaded item file found under the source folder, rewriting the item's
 * file_name in the provider. Afterwards empty source directories are removed and the preferences
 * point at the destination. The mImagesMoved, mItemCount and mMovedCount fields carry state from
 * the background thread to onProgressUpdate. Call execute with the source path, then the
 * destination path.
 */
package com.galredor.podcast.feed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastProvider;
import com.galredor.podcast.Prefs;
import com.galredor.podcast.R;
import com.galredor.podcast.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;

public class StorageMoveTask extends AsyncTask<String, Void, Void> {
    private String mSrcPath, mDstPath;
    private Prefs mPrefs;
    private Context mContext;
    private FeedManager mFeedManager;
    private boolean mImagesMoved = false;
    private int mItemCount;
    private int mMovedCount = 0;
    private final TextView mProgressText;
    private final TextView mPercentText;
    private final ProgressBar mProgressBar;

    /**
     * @param progressText Optional.
     * @param percentText Optional.
     * @param progressBar Optional.
     */
    public StorageMoveTask(Context context, TextView progressText, TextView percentText, ProgressBar progressBar) {
        mContext = context;
        mFeedManager = new FeedManager(mContext);
        mProgressText = progressText;
        mPercentText = percentText;
        mProgressBar = progressBar;
        mPrefs = PodcastApplication.getPreferences(mContext);
    }

    // Progress
    @Override
    protected void onPreExecute() {
        // All three views must be non-null; if any one is missing, no progress is shown at all.
        if (mProgressText != null && mPercentText != null && mProgressBar != null) {
            mProgressText.setVisibility(View.VISIBLE);
            mPercentText.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    // args: srcDir, dstDir
    @Override
    protected Void doInBackground(String... args) {
        mSrcPath = args[0];
        mDstPath = args[1];

        Log.i("MoveFeedTask", " mSrcPath:" + mSrcPath + " mDstPath:" + mDstPath);
        // This first update runs before mImagesMoved is set, so it shows the moving-images
        // message.
        publishProgress();

        moveImages();
        mImagesMoved = true;

        moveFeedItems();

        Log.i("MoveFeedTask", " tryDelete:" + mFeedManager.getFolderIn(mSrcPath));
        StorageUtils.deleteEmptyDirs(mFeedManager.getFolderIn(mSrcPath));

        // The new location is stored once both passes return, whether or not they ran to the end.
        mPrefs.edit()
                .putString("storage_location", mDstPath)
                .putString("storage_folder_name", "/Android/data/com.galredor.podcast/")
                .apply();
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... progress) {
        if (mProgressText != null && mPercentText != null && mProgressBar != null) {
            if (!mImagesMoved) {
                mProgressText.setText(R.string.moving_podcast_images);
            } else if (mItemCount != 0) {
                mProgressText.setText(String.format("%s/%s", mMovedCount, mItemCount));
                // For 3 of 12 items moved, the fraction is 0.25, which the locale's percent format
                // shows as 25%.
                mPercentText.setText(NumberFormat.getPercentInstance().format(((float) mMovedCount) / mItemCount));
                mProgressBar.setMax(mItemCount);
                mProgressBar.setProgress(mMovedCount);
            }
        }
    }

    // Completed
    @Override
    protected void onPostExecute(Void result) {
        Log.i("MoveFeedTask", "onPostExecute 1");
        if (mProgressText != null && mPercentText != null && mProgressBar != null) {
            Log.i("MoveFeedTask", "onPostExecute 2");
            mProgressText.setVisibility(View.GONE);
            mPercentText.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mProgressBar.setProgress(0);
        }
        // The destination path fills the string resource's format placeholder.
        String message = String.format(mContext.getString(R.string.storage_location_move_complete), mDstPath);
        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Skips a feed whose source folder is missing, and stops the image pass at the first
     * destination that can't be created, so later feeds keep their images at the source.
     */
    private void moveImages() {
        Cursor c = null;
        try {
            c = mFeedManager.getFeedUrlsWithImage();
            if (c == null) {
                Log.i("MoveFeedTask", "getImagedDownloadedFeed null");
                return;
            }

            while (c.moveToNext()) {
                String url = c.getString(c.getColumnIndexOrThrow("url"));
                File imageDir = mFeedManager.getFeedImageFolder(mSrcPath, url);
                if (!imageDir.exists()) {
                    Log.i("MoveFeedTask", "source imageDir !exists:" + imageDir.getAbsolutePath());
                    continue;
                }

                File dstImageDir = mFeedManager.getExternalImageFolder(mDstPath, url); // this may not exist
                if (!dstImageDir.exists()) {
                    if (!dstImageDir.mkdirs()) {
                        Log.w("MoveFeedTask", "create dst dir failed:" + dstImageDir.getAbsolutePath());
                        return;
                    }
                }

                // An IOException from any move ends the whole image pass through the catch below,
                // leaving the remaining feeds' images at the source.
                StorageUtils.moveFile(imageDir, dstImageDir);
                Log.i("MoveFeedTask", "moved image dir:" + dstImageDir.getAbsolutePath());
            }
            Log.i("MoveFeedTask", "move image finished");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Moves each item the provider returns for the source folder path into the destination default
     * folder and updates its row; if the destination can't be created, nothing moves and
     * mItemCount stays 0.
     */
    private void moveFeedItems() {
        File baseDir = mFeedManager.getFolderIn(mSrcPath);
        File dstDir = mFeedManager.getDefaultFolderIn(mDstPath);
        if (!dstDir.exists()) {
            if (!dstDir.mkdirs()) {
                Log.w("MoveFeedTask", "create dst dir failed:" + dstDir.getAbsolutePath());
                return;
            }
        }

        Cursor c = null;
        try {
            c = mFeedManager.getFeedItemByPath(baseDir.getAbsolutePath());
            if (c == null) {
                return;
            }

            // The count is taken before the loop so onProgressUpdate can size the bar; this update
            // shows 0/N.
            mItemCount = c.getCount();
            Log.i("MoveFeedTask", "move feed item count:" + mItemCount);
            publishProgress();
            while (c.moveToNext()) {
                int id = c.getInt(c.getColumnIndexOrThrow("_id"));
                String fileName = c.getString(c.getColumnIndexOrThrow("file_name"));
                // Occurrences of the source folder path are swapped for the destination path; with
                // source /s/pod and destination /d/pod, /s/pod/ep1.mp3 becomes /d/pod/ep1.mp3.
                String newFileName = fileName.replaceAll(baseDir.getAbsolutePath(), dstDir.getAbsolutePath());
                Log.i("MoveFeedTask","fileName:" + fileName + " baseDir:" + baseDir.getAbsolutePath() + " dstDir:" + dstDir.getAbsolutePath());
                File file = new File(fileName);

                ContentValues values = new ContentValues();
                // An unchanged name means no source folder path was found in it, so the row is
                // left alone.
                if (!fileName.equals(newFileName)) {
                    if (file.exists()) {
                        StorageUtils.moveFile(file, new File(newFileName));
                        values.put("file_name", newFileName);
                    } else {
                        // When the file is gone from disk, the row keeps its old file_name and is
                        // flagged downloaded = 0 instead.
                        values.put("downloaded", 0);
                    }

                    int num = mContext.getContentResolver().update(ContentUris.withAppendedId(
                            PodcastProvider.feedItemUri, id), values, null, null);
                    Log.i("MoveFeedTask", "moved fileName:" + fileName + " newFileName:" + newFileName + " sqlNum:" + num);
                } else {
                    Log.i("MoveFeedTask", "same name:" +  fileName + " newFileName:" + newFileName);
                }

                // Items are counted whether they were moved, flagged or left alone, so progress
                // reaches mItemCount unless an exception ends the loop.
                mMovedCount++;
                publishProgress();
            }
            Log.i("MoveFeedTask", "move feed item finished");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
