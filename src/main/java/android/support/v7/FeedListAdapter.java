/*
 * Binds feed rows from a cursor to feed cards. For each row it reads the title, update time,
 * counts, playback settings and image data by column name. It shows the thumbnail, the title, a
 * relative last-update text and the two counts. It then builds a Feed from all of these values and
 * stores it as the card root's tag, where it can be read back with getTag.
 */
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galredor.podcast.R;
import com.galredor.podcast.feed.Feed;

/**
 * Cursor adapter that shows one card per feed.
 */
public class FeedListAdapter extends CursorRecyclerAdapter {

    private LayoutInflater inflater;

    public FeedListAdapter(Context context, Cursor c) {
        super(context, c, 0);
        inflater = LayoutInflater.from(context);
    }

    public FeedCardViewHolder createFeedCardViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(R.layout.feed_card, parent, false);
        FeedCardViewHolder
            vh = new FeedCardViewHolder(itemView);
        return vh;
    }

    public void bindFeedCard(FeedCardViewHolder vh, Cursor cursor) {
        // Every column is read by name, so a cursor missing any of them throws
        // IllegalArgumentException.
        String feedTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        long lastUpdateLong = cursor.getLong(cursor.getColumnIndexOrThrow("last_update"));
        // Turns the stored update time into relative text, which String.format then inserts into
        // the feed_list_last_update string; that string must therefore contain a format
        // placeholder.
        CharSequence lastUpdateString =
            DateUtils.getRelativeTimeSpanString(context, lastUpdateLong, false);
        String lastUpdate =
            String.format(context.getString(R.string.feed_list_last_update), lastUpdateString);
        int inQueueNum = cursor.getInt(cursor.getColumnIndexOrThrow("unread_num"));
        int undownloadNum =
            cursor.getInt(cursor.getColumnIndexOrThrow("waiting_download_num"));
        int feedId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        // Flag columns are true only when they equal 1.
        boolean autoDownload =
            cursor.getInt(cursor.getColumnIndexOrThrow("auto_download")) == 1;
        String url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        int skipTime = cursor.getInt(cursor.getColumnIndexOrThrow("skip_time"));
        int forwardTime = cursor.getInt(cursor.getColumnIndexOrThrow("forward_time"));
        int rewindTime = cursor.getInt(cursor.getColumnIndexOrThrow("rewind_time"));
        float playSpeed = cursor.getFloat(cursor.getColumnIndexOrThrow("play_speed"));
        boolean imageDownloaded =
            cursor.getInt(cursor.getColumnIndexOrThrow("image_downloaded")) == 1;
        int imageColor = cursor.getInt(cursor.getColumnIndexOrThrow("image_color"));
        int imageTextColor = cursor.getInt(cursor.getColumnIndexOrThrow("image_text_color"));
        boolean isLocal =
            cursor.getInt(cursor.getColumnIndexOrThrow("is_local")) == 1;
        int lastFeedItemId = cursor.getInt(cursor.getColumnIndexOrThrow("last_feeditem_id"));
        // The thumbnail is requested with both the feed url and its title.
        FeedImageLoader.loadThumbnail(context, url, feedTitle).into(vh.image);
        vh.title.setText(feedTitle);
        vh.lastUpdate.setText(lastUpdate);
        // The counts are converted to text by string concatenation, because an int passed to
        // setText would be taken as a resource id.
        vh.queueCount.setText(inQueueNum + "");
        vh.undownloadCount.setText(undownloadNum + "");
        Feed feed = new Feed();
        feed.setFeedId(feedId);
        feed.setTitle(feedTitle);
        feed.setUrl(url);
        feed.setLastUpdateTime(lastUpdateLong);
        feed.setUnreadCount(inQueueNum);
        feed.setWaitingDownloadCount(undownloadNum);
        feed.setAutoDownload(autoDownload);
        feed.setSkipTime(skipTime);
        feed.setForwardTime(forwardTime);
        feed.setRewindTime(rewindTime);
        feed.setPlaybackRate(playSpeed);
        feed.setImageDownloaded(imageDownloaded);
        feed.setImageColor(imageColor);
        feed.setImageTextColor(imageTextColor);
        feed.setLocal(isLocal);
        feed.setLastFeedItemId(lastFeedItemId);

        // The tag is replaced on every bind, so a recycled card always carries the feed of the row
        // it currently shows.
        vh.rootView.setTag(feed);
    }

    @Override public void bindView(RecyclerView.ViewHolder vh, Cursor cursor) {
        bindFeedCard((FeedCardViewHolder) vh, cursor);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeedCardViewHolder(parent, viewType);
    }
}
