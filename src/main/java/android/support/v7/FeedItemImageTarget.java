package android.support.v7;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.galredor.podcast.feed.FeedItem;

/**
 * Shows a loaded feed image on an episode card, or a placeholder built from the feed when loading fails.
 */
class FeedItemImageTarget extends ImageTarget {
    final FeedItemListAdapter adapter;
    final FeedItemViewHolder holder;
    final FeedItem item;

    FeedItemImageTarget(FeedItemListAdapter adapter, FeedItemViewHolder holder, FeedItem item) {
        this.adapter = adapter;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void setResource(Object o, GlideAnimation glideAnimation) {
        // The loaded resource is expected to be a Bitmap; anything else makes the cast throw.
        Bitmap res = (Bitmap) o;
        showBitmap(res, glideAnimation);
    }

    public void showBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
        holder.icon.setImageBitmap(bitmap);
    }

    @Override
    public void setErrorDrawable(Exception e, Drawable drawable) {
        // The placeholder is built from the item's author and summary values.
        holder.icon.setImageDrawable(FeedImageLoader.createLetterPlaceholder(item.getAuthor(), item.getSummary()));
    }
}
