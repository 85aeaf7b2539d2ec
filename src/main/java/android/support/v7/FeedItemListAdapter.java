/*
 * Binds cursor rows to episode cards in a RecyclerView. bindView turns the current cursor row into
 * a FeedItem with buildFeedItem and then fills a FeedItemViewHolder: image, title colour and
 * weight, date, duration, size, video badge, and an action button in either play or download mode.
 * It also attaches fresh listeners that hand that item to the shared FeedItemActionListener. For
 * episodes not yet downloaded, buildFeedItem keeps download ids in the shared
 * PodcastApplication.downloadIds map, so an id seen once is restored on a later row whose column
 * reads zero. getItemId catches stale or closed cursor errors, logs them and returns 0.
 */
package android.support.v7;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.PodcastLogger;
import com.galredor.podcast.R;
import com.galredor.podcast.download.DownloadItem;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.MediaType;
import com.galredor.podcast.fragment.FeedItemActionListener;
import com.galredor.podcast.player.Player;
import com.crashlytics.android.Crashlytics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Adapter class for the RecyclerView that shows episode cards, either for a feed's details or for a playlist.
 */
public class FeedItemListAdapter extends CursorRecyclerAdapter {

    private PodcastLogger logger;

    private LayoutInflater inflater;

    private int layoutRes;

    /**
     * Used only to label crash reports from getItemId.
     */
    private String sourceName;

    /**
     * When true, every card uses play mode, just as downloaded episodes do.
     */
    private final boolean compact;

    /**
     * Package-visible because the click listener classes call it directly through the adapter.
     */
    FeedItemActionListener listener;

    public FeedItemListAdapter(Context context, ConcurrentHashMap menuConfig, FeedItemActionListener listener) {
        // The delegated constructor sets the playlist layout and name, so this constructor must
        // overwrite them afterwards; compact is false for feed detail.
        this(context, menuConfig, listener, false);
        layoutRes = R.layout.feeditem_card_feed;
        sourceName = "feed detail";
    }

    public FeedItemListAdapter(Context context, ConcurrentHashMap menuConfig, FeedItemActionListener listener, boolean compact) {
        // Starts with no cursor, so rows appear only once a cursor is supplied later.
        super(context, null, 0);
        logger = new PodcastLogger(context);
        this.listener = listener;
        this.compact = compact;
        this.inflater = LayoutInflater.from(context);
        layoutRes = R.layout.feeditem_card_playlist;
        sourceName = "playlist";
    }

    public void bindFeedItem(FeedItemViewHolder holder, Cursor cursor) {
        FeedItem item = buildFeedItem(cursor);

        // The icon view may be absent from the inflated layout, in which case image loading and
        // the icon tap are skipped.
        if (holder.icon != null) {
            if (item.isImageDownloaded()) {
                // Items with a downloaded image load a thumbnail from both the feed URL and the episode URL;
                // others load the feed image through a target that can fall back to a placeholder.
                FeedImageLoader.getThumbnailRequest(this.context, item.getFeedUrl(), item.getUrl()).into(holder.icon);
            } else {
                FeedImageLoader.getThumbnailRequestForFeed(this.context, item.getFeedUrl()).into(new FeedItemImageTarget(this, holder, item));
            }
            holder.icon.setOnClickListener(new FeedItemClickListener(this, item));
        }

        holder.title.setText(item.getTitle());
        holder.summary.setText(item.getDescription());

        // Index 0 holds the primary colour and index 1 the tertiary colour; the getColor calls
        // below rely on this order.
        int[] attrs = new int[]{R.attr.textColorPrimary, R.attr.textColorTertiary};
        TypedArray ta = this.context.obtainStyledAttributes(attrs);

        if (item.isPlayed()) {
            holder.title.setTextColor(ta.getColor(1, R.color.textColorTertiary));
        } else {
            holder.title.setTextColor(ta.getColor(0, R.color.textColorPrimary));
        }
        // The TypedArray from obtainStyledAttributes must be recycled once its colours have been
        // read.
        ta.recycle();

        if (item.isDownloaded()) {
            holder.title.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
        } else {
            holder.title.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }

        // A publication date of 0 shows blank text instead of a relative time.
        if (item.getPubDate() != 0) {
            CharSequence relTime = DateUtils.getRelativeTimeSpanString(context, item.getPubDate(), false);
            holder.pubDate.setText(relTime);
        } else {
            holder.pubDate.setText("");
        }
        // The value is formatted as elapsed seconds; for example, 3725 becomes "1:02:05".
        holder.duration.setText(DateUtils.formatElapsedTime(item.getDuration()));

        // A size of 0 shows blank text.
        if (item.getFileSize() != 0L) {
            holder.size.setText(Formatter.formatFileSize(context, item.getFileSize()));
        } else {
            holder.size.setText("");
        }

        if (item.getMediaType() == MediaType.VIDEO) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        int progressCurrent = 0;
        int progressMax = 0;

        // Play mode is used for downloaded episodes and in compact mode; otherwise the button is
        // in download mode.
        if (item.isDownloaded() || compact) {
            holder.actionButton.setMode(1);

            if (item.getLastPosition() > 0 && item.getDuration() > 0L) {
                // Played percentage of the duration, e.g. last position 900 and duration 3600 give
                // 900*100/3600 = 25. Both values must use the same unit, and the duration check
                // prevents division by zero.
                progressCurrent = (int) (item.getLastPosition() * 100 / item.getDuration());
                progressMax = 100;
            }

            // check if the item is the one being played, if true, set button status to playing
            boolean isPlaying = false;
            // The NullPointerException is caught, so a missing player or current track counts as
            // not playing.
            try {
                isPlaying = Player.isPlaying() && PodcastApplication.player.getCurrentTrack().id == item.getItemId();
            } catch (NullPointerException npe) {
                isPlaying = false;
            }
            holder.actionButton.setPlaying(isPlaying);
        } else {
            // In download mode the progress values stay at 0.
            holder.actionButton.setMode(0);
            // In download mode the button shows downloading when the item has a download id.
            holder.actionButton.setDownloading(item.getDownloadId() > 0L);
        }
        // Both values stay 0 unless play mode found a saved position, in which case the secondary
        // progress is set to 100 as the maximum.
        holder.actionButton.setProgress(progressCurrent);
        holder.actionButton.setSecondaryProgress(progressMax);

        // New listeners are created on each bind, so a recycled card always acts on the episode it
        // currently shows.
        holder.actionButton.setOnClickListener(new PlayButtonClickListener(this, holder, item));
        holder.itemView.setOnClickListener(new ItemPlayClickListener(this, item));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(this, item));
        holder.overflowButton.setOnClickListener(new OverflowClickListener(this, item));
    }

    public FeedItemViewHolder createFeedItemViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(layoutRes, parent, false);
        FeedItemViewHolder vh = new FeedItemViewHolder(itemView);
        return vh;
    }

    @Override public void bindView(RecyclerView.ViewHolder vh, Cursor cursor) {
        bindFeedItem((FeedItemViewHolder) vh, cursor);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFeedItemViewHolder(parent, viewType);
    }

    /**
     * The cursor must already be on the wanted row. Every column is looked up by name, so a query
     * missing any of them makes getColumnIndexOrThrow throw IllegalArgumentException.
     */
    protected FeedItem buildFeedItem(Cursor cursor) {
        FeedItem item = new FeedItem();
        item.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        item.setFeedTitle(cursor.getString(cursor.getColumnIndexOrThrow("feed_title")));
        item.setPubDate(cursor.getLong(cursor.getColumnIndexOrThrow("pub_date")));
        item.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow("duration")));
        item.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow("length")));
        item.setLastPosition(cursor.getInt(cursor.getColumnIndexOrThrow("last_position")));
        item.setFeedId(cursor.getInt(cursor.getColumnIndexOrThrow("feed_id")));
        item.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
        item.setLink(cursor.getString(cursor.getColumnIndexOrThrow("feed_link")));
        item.setItemId(cursor.getInt(cursor.getColumnIndexOrThrow("_id")));
        item.setFeedId(cursor.getInt(cursor.getColumnIndexOrThrow("feed_id")));
        // Flag columns count as true only when they equal 1; any other value, including 2, reads
        // as false.
        item.setDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("downloaded")) == 1);
        item.setDownloadId(cursor.getLong(cursor.getColumnIndexOrThrow("download_id")));
        item.setPlayed(cursor.getInt(cursor.getColumnIndexOrThrow("play_status")) == 1);
        item.setStarred(cursor.getInt(cursor.getColumnIndexOrThrow("starred")) == 1);
        item.setFeedUrl(cursor.getString(cursor.getColumnIndexOrThrow("feed_url")));
        item.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("desc")));
        item.setImageDownloaded(cursor.getInt(cursor.getColumnIndexOrThrow("image_downloaded")) == 1);
        item.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow("file_name")));

        // The stored type is compared with the ordinal of VIDEO; every other value becomes AUDIO.
        int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));

        if (type == MediaType.VIDEO.ordinal()) {
            item.setMediaType(MediaType.VIDEO);
        } else {
            item.setMediaType(MediaType.AUDIO);
        }

        // Only items not yet downloaded get a DownloadItem built from the fields set above, so those setters
        // must run first.
        if (!item.isDownloaded()) {
            DownloadItem downloadItem = new DownloadItem();
            downloadItem.url = item.getUrl();
            downloadItem.feedLink = item.getLink();
            downloadItem.feedUrl = item.getFeedUrl();
            downloadItem.feedItemId = item.getItemId();
            downloadItem.feedId = item.getFeedId();
            downloadItem.length = item.getFileSize();
            downloadItem.title = item.getTitle();
            downloadItem.feedTitle = item.getFeedTitle();
            item.setExtraData(downloadItem);

            // A non-zero download id is stored in the shared id map under the item id; when zero, an
            // id stored earlier is restored into the item.
            if (item.getDownloadId() != 0L) {
                PodcastApplication.downloadIds.put(item.getItemId(), Long.valueOf(item.getDownloadId()));
            } else if (PodcastApplication.downloadIds.containsKey(item.getItemId())) {
                item.setDownloadId(((Long) PodcastApplication.downloadIds.get(Integer.valueOf(item.getItemId()))).longValue());
            }
        }

        // Stores the row's cursor position on the item.
        item.setPosition(cursor.getPosition());

        return item;
    }

    @Override
    public long getItemId(int position) {
        long id = 0;
        try {
            // The superclass lookup can throw when the cursor is stale or closed; that case is
            // logged and 0 is returned instead of crashing the RecyclerView.
            id = super.getItemId(position);
        } catch (StaleDataException|IllegalStateException sdie) {
            Crashlytics.logException(new RuntimeException("adapter type:" + sourceName + sdie.getMessage(), sdie));
        }
        return id;
    }
}
