/*
 * Caches the views of one feed card. It looks up the title, last-update text, image, queue count
 * and undownloaded count by id once, when the holder is created, so binding a recycled card needs
 * no further lookups. rootView is the whole card, which FeedListAdapter tags with the bound Feed.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.podcast.R;

public class FeedCardViewHolder extends RecyclerView.ViewHolder {
    final TextView title, lastUpdate;
    final View rootView;
    final ImageView image;
    final TextView queueCount, undownloadCount;

    public FeedCardViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        title = (TextView) rootView.findViewById(R.id.feedlist_feed_title);
        lastUpdate = (TextView) rootView.findViewById(R.id.feedlist_feed_lastupdate);
        image = (ImageView) rootView.findViewById(R.id.feedlist_feed_image);
        queueCount = (TextView) rootView.findViewById(R.id.feedlist_feed_queue_count);
        undownloadCount = (TextView) rootView.findViewById(R.id.feedlist_feed_undownload_count);
    }
}
