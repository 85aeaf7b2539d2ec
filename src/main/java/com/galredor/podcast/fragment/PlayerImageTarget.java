/*
 * Glide target that receives the feed icon bitmap for the player screen and updates the fragment's
 * icon view. A null bitmap or a cleared load hides the icon, and a usable bitmap is shown. On
 * failure, a placeholder built from the now-playing info's feed title and url is set.
 */
package com.galredor.podcast.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.FeedImageLoader;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galredor.podcast.player.NowPlayingInfo;

class PlayerImageTarget extends SimpleTarget<Bitmap> {
    final PlayerFragment fragment;
    final NowPlayingInfo playerInfo;

    PlayerImageTarget(PlayerFragment fragment,
                      NowPlayingInfo playerInfo) {
        this.fragment = fragment;
        this.playerInfo = playerInfo;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        if (bitmap == null) {
            fragment.feedIconView.setVisibility(View.GONE);
        } else if (bitmap.isRecycled()) {
            Log.w("PlayerFragment", "onResourceReady bitmap recycled" + bitmap);
            fragment.feedIconView.setVisibility(View.VISIBLE);
        } else {
            fragment.feedIconView.setImageBitmap(bitmap);
            fragment.feedIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        // Glide clears the target when the request is cancelled or the target is reused, so the
        // icon is hidden instead of showing a stale image.
        super.onLoadCleared(drawable);
        fragment.feedIconView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        // On failure the icon is replaced by a drawable built from the feed title and url;
        // visibility is left as it was.
        fragment.feedIconView.setImageDrawable(FeedImageLoader.createLetterPlaceholder(this.playerInfo.feedTitle, this.playerInfo.feedUrl));
    }
}
