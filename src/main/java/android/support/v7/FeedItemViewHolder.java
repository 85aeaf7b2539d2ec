/*
 * Holds the views of one episode card, looked up by id once in the constructor so
 * FeedItemListAdapter can fill them on each bind. The same holder serves both the feed and the
 * playlist card layouts. The adapter uses every view here without a null check except icon, so
 * each of the other ids must exist in whichever layout is inflated.
 */
package android.support.v7;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galredor.podcast.R;
import com.galredor.podcast.widget.CircleProgressLayout;

public class FeedItemViewHolder extends RecyclerView.ViewHolder {

    final ImageView icon;
    final CircleProgressLayout actionButton;
    final View overflowButton;
    final TextView title;
    final TextView summary;
    final TextView pubDate;
    final TextView duration;
    final TextView size;
    final ImageView videoIcon;
    /**
     * Holds the same view passed to super; the adapter sets the card's click and long-click
     * listeners on it.
     */
    final View itemView;

    public FeedItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;

        icon = (ImageView) itemView.findViewById(R.id.feeditemlist_feed_icon);
        actionButton = (CircleProgressLayout) itemView.findViewById(R.id.feeditemlist_action);
        title = (TextView) itemView.findViewById(R.id.feeditemlist_item_title);
        summary = (TextView) itemView.findViewById(R.id.feeditemlist_item_summary);
        pubDate = (TextView) itemView.findViewById(R.id.feeditemlist_item_pubdate);
        duration = (TextView) itemView.findViewById(R.id.feeditemlist_item_duration);
        size = (TextView) itemView.findViewById(R.id.feeditemlist_item_size);
        videoIcon = (ImageView) itemView.findViewById(R.id.video_item_icon);
        overflowButton = itemView.findViewById(R.id.card_header_button_overflow);
    }
}
