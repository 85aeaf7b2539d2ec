/*
 * Receives the Glide bitmap load for the feed cover and updates the fragment's header from the
 * result. A loaded bitmap is placed in the header image view, the cover load is marked done, and
 * the photo and scroll metrics are recomputed. When the feed's stored image color is 0, a Palette
 * run reports to CoverPaletteListener to choose header colors. A null bitmap, a cleared load and a
 * failed load all take the default path, which clears hasImage and applies the default colors.
 */
package com.galredor.podcast.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.Palette;
import android.util.Log;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class CoverImageTarget extends SimpleTarget<Bitmap> {

    final FeedDetailFragment fragment;

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation)
    {
        showCoverImage(resource, animation);
    }

    public void showCoverImage(Bitmap coverImage, GlideAnimation<? super Bitmap> animation)
    {
        Log.i("FeedDetailFragment", "onResourceReady hasImage: " + (coverImage == null));

        if(coverImage == null) {
            applyDefaultCover();
            return;
        }

        // The flag is set before the recompute because FeedDetailLayoutListener recomputes only
        // once coverLoadDone is true, so later layout passes can finish the metrics.
        fragment.coverLoadDone = true;
        fragment.recomputePhotoAndScrollingMetrics();
        Log.i("FeedDetailFragment", "onResourceReady: w:" + fragment.feedImageView.getWidth() + " h:" + fragment.feedImageView.getHeight());
        Log.i("FeedDetailFragment", "onResourceReady loadedImage w:" + coverImage.getWidth() + " h:" + coverImage.getHeight());

        fragment.feedImageView.setImageBitmap(coverImage);

        // Palette colors are extracted only when the stored image color is 0. Otherwise the header keeps its
        // current colors.
        if(fragment.feed.getImageColor()==0)
            Palette.from(coverImage).maximumColorCount(4).generate(new CoverPaletteListener(this));

    }

    public void onLoadCleared(Drawable drawable)
    {
        Log.i("FeedDetailFragment", "onLoadCleared");
        applyDefaultCover();
    }

    public void onLoadFailed(Exception exception, Drawable drawable)
    {
        Log.i("FeedDetailFragment", "onLoadFailed");
        applyDefaultCover();
    }

    CoverImageTarget(FeedDetailFragment feedDetailFragment)
    {
        fragment = feedDetailFragment;
    }

    private void applyDefaultCover()
    {
        // Once the fragment has no activity, nothing is changed, so a clear or failure that
        // arrives after detach is ignored.
        if(fragment.getActivity() != null)
        {
            fragment.hasImage = false;
            fragment.coverLoadDone = true;
            fragment.applyDefaultColors();
            fragment.recomputePhotoAndScrollingMetrics();
        }
    }
}
