/*
 * Builds the menu of actions for a single episode and shows each one as a single-line text row.
 * The list is built once in the constructor from the episode's downloaded, download-id, played and
 * starred state and from one preference. Whether a row is enabled is asked of its MenuEntry for
 * the same item whenever the list checks it. The list is not rebuilt afterwards, so a changed
 * episode needs a new adapter to change the menu.
 */
package android.support.v7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.feed.FeedItem;
import com.galredor.podcast.feed.MenuEntry;

import java.util.ArrayList;

/**
 * Adapter for the list of actions that can be applied to a FeedItem.
 */
public class FeedItemActionAdapter extends BaseAdapter {

    private Context context;
    private FeedItem item;
    /**
     * List order is display order, and getAction casts every element back to MenuEntry.
     */
    private ArrayList actions;

    @Override
    public Object getItem(int position) {
        return getAction(position);
    }

    public FeedItemActionAdapter(Context context, FeedItem item) {
        this.actions = new ArrayList();

        this.context = context;
        this.item = item;

        // A downloaded item offers single play; otherwise it offers streaming, plus download only
        // when it has no download id.
        if (item.isDownloaded()) {
            this.actions.add(MenuEntry.PlaySingleAction);
        } else {
            this.actions.add(MenuEntry.StreamAction);
            if (item.getDownloadId() == 0L) {
                this.actions.add(MenuEntry.DownloadAction);
            }
        }

        // A non-zero download id adds the cancel entry, so download and cancel never appear
        // together.
        if (item.getDownloadId() != 0L) {
            this.actions.add(MenuEntry.CancelDownloadAction);
        }

        // Exactly one of mark-as-unread and mark-as-read is added, chosen by the played flag; the
        // star pair below follows the same rule.
        if (item.isPlayed()) {
            this.actions.add(MenuEntry.MarkAsUnreadAction);
        } else {
            this.actions.add(MenuEntry.MarkAsReadAction);
        }

        if (item.isStarred()) {
            this.actions.add(MenuEntry.UnstarAction);
        } else {
            this.actions.add(MenuEntry.StarAction);
        }

        // Added for every episode, whatever its state.
        this.actions.add(MenuEntry.AddToPlaylistAction);

        // The delete entry appears only when the "allow_delete_episode" preference is true; a
        // missing preference counts as false.
        if (PodcastApplication.getPreferences(this.context).getBoolean("allow_delete_episode", false)) {
            this.actions.add(MenuEntry.DeleteAction);
        }
        // Downloaded episodes end with share and delete-file. Example: a downloaded, unplayed,
        // unstarred item with download id 0 and the preference off gives six rows: play single,
        // mark as read, star, add to playlist, share, delete file.
        if (item.isDownloaded()) {
            this.actions.add(MenuEntry.ShareEpisodeAction);
            this.actions.add(MenuEntry.DeleteFileAction);
        }
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    public MenuEntry getAction(int location) {
        return (MenuEntry) actions.get(location);
    }

    @Override
    public boolean isEnabled(int position) {
        return getAction(position).isEnabledFor(item);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers must tell entries apart by position through
        // getAction.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused as is, and only its text is replaced.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView itemText = (TextView) view.findViewById(android.R.id.text1);
        itemText.setText(getAction(position).getLabel());

        return view;
    }
}
