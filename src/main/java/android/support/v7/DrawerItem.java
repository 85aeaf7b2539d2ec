/*
 * Describes one navigation-drawer row and builds its view. The static factories make three kinds
 * of row: type 0, the selectable feed-list entry; type 2, the playlist header, which is not
 * selectable; and type 3, a playlist entry. A type 3 entry also carries its count, playlist id,
 * sort column and type, playlist type, stream and group-by-feed flags and last feed item id.
 * getView reuses a recycled view only when the view's tag holds the same type. It then sets the
 * title in a typeface loaded from assets and, for type 3 only, fills the counter.
 */
package android.support.v7;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galredor.podcast.R;

public class DrawerItem {

	/**
	 * getView writes this value into a view's tag and compares against it when deciding whether a
	 * recycled view can be reused.
	 */
	private int type = -1;
    private boolean enabled = true;

    private Context context = null;
    private String title = null;
    private int count;
    private int playlistId;
    private int playlistType;
    private int sortColumn;
    private boolean groupByFeed = false;
    private int lastFeedItemId = 0;
    private String sortType = null;
    private boolean stream = false;
    private Typeface typeface;

    private final LayoutInflater inflater;

    /**
     * Layout inflated by getView when no matching view can be reused; each factory passes its own
     * layout.
     */
    public final int layoutRes;

    private final boolean selectable;

    public DrawerItem(final int type, final String title, final Context context,
        final int layoutRes, final boolean selectable) {
        this.type = type;
        this.title = title;
        this.context = context;
        this.layoutRes = layoutRes;
        // context must be non-null here, and getView and loadTypeface use it later.
        inflater = LayoutInflater.from(this.context);
        this.selectable = selectable;

        loadTypeface("fonts/Lato-Reg.ttf");
    }

    public DrawerItem(final int type, final String title, final Context context, final int layoutRes,
        final boolean selectable, final int count, final int playlistId, final int sortColumn,
        final String sortType, final int playlistType, final boolean stream, final boolean groupByFeed,
        final int lastFeedItemId) {
        // Runs the basic constructor first, so type, title, layout, selectability and typeface are
        // set before the playlist fields.
        this(type, title, context, layoutRes, selectable);
        this.count = count;
        this.playlistId = playlistId;
        this.sortType = sortType;
        this.playlistType = playlistType;
        this.sortColumn = sortColumn;
        this.stream = stream;
        this.groupByFeed = groupByFeed;
        this.lastFeedItemId = lastFeedItemId;
        loadTypeface("fonts/Lato-Reg.ttf");
    }

    public int getType() {
        return type;
	}

    public View getView(View convertView, ViewGroup parent) {
        // A recycled view is reused only when its Integer tag equals this row's type, so a header
        // row never reuses a playlist row's layout. A convertView that did not come from this
        // method, and so has no Integer tag, would fail this cast.
        if ((convertView == null)
            || ((Integer) convertView.getTag()).intValue() != type) {
            convertView = LayoutInflater.from(context).inflate(layoutRes,
                parent, false);
            convertView.setTag(Integer.valueOf(type));
        }

        // Every layout passed in must contain android.R.id.text1.
        TextView text = (TextView) convertView.findViewById(android.R.id.text1);

        // When no typeface is held, the TextView keeps whatever typeface its layout gives it.
        if (typeface != null) {
            text.setTypeface(typeface);
        }

        text.setText(title);

        // playlist items show a counter
        if (getType() == 3) {
            // Only type 3 layouts need R.id.counter; other types never look it up.
            TextView counter = (TextView) convertView.findViewById(R.id.counter);
            counter.setText(getCountText());
        }

        return convertView;
    }

    /**
     * The path is relative to the app's assets, and each call replaces the typeface used by later
     * getView calls.
     */
    public void loadTypeface(String typeFace) {
        typeface = Typeface.createFromAsset(context.getAssets(), typeFace);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public static DrawerItem createFeedListItem(final Context con) {
        String title = con.getString(R.string.title_feed_list);
        return new DrawerItem(0, title, con,
            R.layout.drawer_item_first, true);
    }

    public static DrawerItem createPlaylistHeader(final Context con) {
        String title = con.getString(R.string.title_playlist);
        return new DrawerItem(2, title, con,
            R.layout.drawer_item_header, false);
    }

    /**
     * Type 3 rows are selectable and use the playlist-item layout, whose counter shows
     * getCountText().
     */
    public static DrawerItem createPlaylistItem(final Context con,
        final String title, int count, final int playlistId, final int sortColumn,
        final String sortType, final int playlistType, final boolean stream,
        final boolean groupByFeed, final int lastFeedItemId) {
        return new DrawerItem(3, title, con, R.layout.drawer_playlist_item,
            true, count, playlistId, sortColumn, sortType, playlistType, stream,
            groupByFeed, lastFeedItemId);
    }

    /**
     * @return the sortColumn
     */
    public int getSortColumn() {
        return sortColumn;
    }

    /**
     * @return the sortType
     */
    public String getSortType() {
        // Never returns null; a missing sortType becomes an empty string.
        return sortType == null ? "" : sortType;
    }

    public int getPlaylistId() {
        return playlistId;
    }

    public String getCountText() {
        // Counts of 1000 or more are capped: 1500 becomes "999+", while 999 stays "999".
        return count >= 1000 ? "999+" : "" + count;
    }

    /**
     * @return the playlistType
     */
    public int getPlaylistType() {
        return playlistType;
    }

    public String getTitle() {
        return title;
    }

    public boolean isStream() {
        return stream;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isGroupByFeed() {
        return groupByFeed;
    }

    /**
     * @return the lastFeedItemId
     */
    public int getLastFeedItemId() {
        return lastFeedItemId;
    }
}
