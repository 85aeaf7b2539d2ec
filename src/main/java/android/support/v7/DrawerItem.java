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
	 * Type codes used here are 0 for the feed list entry, 2 for the playlist header and 3 for a
	 * playlist item; -1 is never kept because both constructors assign it.
	 */
	private int type = -1;
    private boolean enabled = true;

    private Context context = null;
    private String title = null;
    private int count;
    private int trailingCount;
    private int iconRes;
    private int colorRes;
    private boolean showDivider = false;
    private int sortOrder = 0;
    private String subtitle = null;
    private boolean highlighted = false;
    private Typeface typeface;

    private final LayoutInflater inflater;

    public final int layoutRes;

    private final boolean selectable;

    public DrawerItem(final int type, final String title, final Context context,
        final int layoutRes, final boolean selectable) {
        this.type = type;
        this.title = title;
        this.context = context;
        this.layoutRes = layoutRes;
        // Inflates from the same context as getView, which reads it directly through
        // LayoutInflater.from.
        inflater = LayoutInflater.from(this.context);
        this.selectable = selectable;

        // The asset font is loaded on every construction, so each item holds its own Typeface.
        loadTypeface("fonts/Lato-Reg.ttf");
    }

    public DrawerItem(final int type, final String title, final Context context, final int layoutRes,
        final boolean selectable, final int count, final int trailingCount, final int colorRes,
        final String subtitle, final int iconRes, final boolean highlighted, final boolean showDivider,
        final int sortOrder) {
        // The delegated constructor already loads the font, so this constructor loads it a second
        // time.
        this(type, title, context, layoutRes, selectable);
        this.count = count;
        this.trailingCount = trailingCount;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
        this.highlighted = highlighted;
        this.showDivider = showDivider;
        this.sortOrder = sortOrder;
        loadTypeface("fonts/Lato-Reg.ttf");
    }

    public int getType() {
        return type;
	}

    /**
     * Reuses convertView only when its tag holds this item's type; a view inflated by another type
     * gets a fresh layout. The tag must be an Integer, or the cast throws.
     */
    public View getView(View convertView, ViewGroup parent) {
        if ((convertView == null)
            || ((Integer) convertView.getTag()).intValue() != type) {
            convertView = LayoutInflater.from(context).inflate(layoutRes,
                parent, false);
            // Records the type so a later call can tell whether this view fits its layout.
            convertView.setTag(Integer.valueOf(type));
        }

        TextView text = (TextView) convertView.findViewById(android.R.id.text1);

        if (typeface != null) {
            text.setTypeface(typeface);
        }

        text.setText(title);

        // playlist items show a counter
        if (getType() == 3) {
            TextView counter = (TextView) convertView.findViewById(R.id.counter);
            counter.setText(getCountText());
        }

        return convertView;
    }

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

    public static DrawerItem createPlaylistItem(final Context con,
        final String title, int count, final int trailingCount, final int colorRes,
        final String subtitle, final int iconRes, final boolean highlighted,
        final boolean showDivider, final int sortOrder) {
        return new DrawerItem(3, title, con, R.layout.drawer_playlist_item,
            true, count, trailingCount, colorRes, subtitle, iconRes, highlighted,
            showDivider, sortOrder);
    }

    /**
     * @return the colorRes
     */
    public int getColorRes() {
        return colorRes;
    }

    /**
     * @return the subtitle
     */
    public String getSubtitle() {
        // Never returns null; a missing subtitle becomes an empty string.
        return subtitle == null ? "" : subtitle;
    }

    public int getTrailingCount() {
        return trailingCount;
    }

    public String getCountText() {
        // Caps the shown number, so 999 prints "999" and 1000 or more prints "999+".
        return count >= 1000 ? "999+" : "" + count;
    }

    /**
     * @return the iconRes
     */
    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    /**
     * @return the sortOrder
     */
    public int getSortOrder() {
        return sortOrder;
    }
}
