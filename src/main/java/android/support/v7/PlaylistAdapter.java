/*
 * Builds drawer entries: two fixed headers first, then one entry for each playlist row in the
 * current cursor. swapCursor rebuilds the whole list from the new cursor and returns the old one
 * without closing it. Each entry draws its own view and decides whether it can be selected.
 */
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class PlaylistAdapter extends BaseAdapter {

  private Context context;
  private Cursor cursor;
  private ArrayList items;

	public PlaylistAdapter(Context context) {
		this.context = context;
    // The constructor runs with no cursor, so the list starts with just the two headers.
    loadItems();
	}

	public Cursor swapCursor(Cursor cursor) {
		Cursor oldCursor = this.cursor;
		this.cursor = cursor;
		loadItems();
    return oldCursor;
	}

  private void loadItems() {
    items = new ArrayList<DrawerItem>();
    DrawerItem header = DrawerItem.createFeedListItem(context);
    DrawerItem playlistHeader = DrawerItem.createPlaylistHeader(context);
    items.add(header);
    items.add(playlistHeader);
    if(cursor != null) {
    	// The cursor is rewound before reading, so a cursor that was read earlier is still read
    	// from its first row.
    	cursor.moveToPosition(-1);
    	while(cursor.moveToNext()) {
          // Each row needs all nine playlist columns. A missing one makes getColumnIndexOrThrow
          // throw, leaving the list with only the entries added so far and with no change
          // notification sent.
          String title = cursor.getString(cursor.getColumnIndexOrThrow("playlist_name"));
          int count = cursor.getInt(cursor.getColumnIndexOrThrow("playlist_feeditem_count"));
          int sortColumn = cursor.getInt(cursor.getColumnIndexOrThrow("playlist_sort_column"));
          String sortType = cursor.getString(cursor.getColumnIndexOrThrow("playlist_sort_type"));
          int playlistId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
          int predefined = cursor.getInt(cursor.getColumnIndexOrThrow("playlist_pre_defined"));
          boolean isStreamMode = cursor.getInt(cursor.getColumnIndexOrThrow("playlist_stream")) == 1;
          boolean isGroupByFeed = cursor.getInt(cursor.getColumnIndexOrThrow("playlist_group_by_feed")) == 1;
          int lastFeedItemId = cursor.getInt(cursor.getColumnIndexOrThrow("playlist_last_feeditem_id"));
          DrawerItem item = DrawerItem.createPlaylistItem(context, title, count, playlistId, sortColumn, sortType, predefined, isStreamMode, isGroupByFeed, lastFeedItemId);
          items.add(item);
        }
    }
    notifyDataSetChanged();
  }

  @Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getPlaylistItem(position);
	}

	public DrawerItem getPlaylistItem(int position) {
		return (DrawerItem) this.items.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getPlaylistItem(position).getView(convertView, parent);
	}

  /**
   * Each entry decides for itself whether it can be clicked, through isSelectable.
   */
  public boolean isEnabled(int position) {
    return getPlaylistItem(position).isSelectable();
  }

}
