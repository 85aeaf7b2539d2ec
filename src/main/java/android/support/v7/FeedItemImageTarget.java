package android.support.v7;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galredor.podcast.feed.FeedItem;

/**
 * Shows a loaded feed image on an episode card, or a placeholder built from the feed when loading fails.
 */
class FeedItemImageTarget extends SimpleTarget<Bitmap> {
    final FeedItemListAdapter adapter;
    final FeedItemViewHolder holder;
    final FeedItem item;

    FeedItemImageTarget(FeedItemListAdapter adapter, FeedItemViewHolder holder, FeedItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onResourceReady(Bitmap res, GlideAnimation glideAnimation) {
        showBitmap(res, glideAnimation);
    }

    public void showBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
        holder.icon.setImageBitmap(bitmap);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        // The placeholder is built from the item's feed title and feed url.
        holder.icon.setImageDrawable(FeedImageLoader.createLetterPlaceholder(item.getFeedTitle(), item.getFeedUrl()));
    }
}
