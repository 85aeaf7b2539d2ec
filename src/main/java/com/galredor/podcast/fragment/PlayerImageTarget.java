package com.galredor.podcast.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.adq;
import android.support.v7.aee;
import android.support.v7.qj;
import android.util.Log;
import android.view.View;

import com.galredor.podcast.player.NowPlayingInfo;

/**
 * Shows a bitmap in the player fragment's feed icon view; the icon is hidden when no image is
 * available.
 */
class PlayerImageTarget extends aee<Bitmap> {
    final PlayerFragment fragment;
    final NowPlayingInfo playerInfo;

    PlayerImageTarget(PlayerFragment fragment,
                      NowPlayingInfo playerInfo) {
        this.fragment = fragment;
        this.playerInfo = playerInfo;
    }

    @Override
    public void a(Bitmap bitmap, adq animation) {
        // A null bitmap hides the icon, while a recycled one keeps it visible but is not set on
        // the view, since drawing a recycled bitmap throws.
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
    public void a(Drawable drawable) {
        // The superclass handling runs first, then the icon is hidden for this outcome.
        super.a(drawable);
        fragment.feedIconView.setVisibility(View.GONE);
    }

    @Override
    public void a(Exception e, Drawable drawable) {
        // On failure the icon is replaced by a drawable built from the feed title and id;
        // visibility is left as it was.
        fragment.feedIconView.setImageDrawable(qj.a(this.playerInfo.feedTitle, this.playerInfo.feedId));
    }
}
