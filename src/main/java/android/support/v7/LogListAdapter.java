/*
 * Shows log entries read from cursors and grows the list by appending each batch instead of
 * replacing it. appendFromCursor reads rows from the cursor's current position onward, stores the
 * entries and returns the id of the last row read. Row ids are the log ids, and hasStableIds tells
 * the list view that they stay fixed.
 */
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galredor.podcast.R;

import java.util.ArrayList;

public class LogListAdapter extends BaseAdapter {
  private ArrayList entries = new ArrayList();

  private LayoutInflater inflater;

  public LogListAdapter(Context context) {
    inflater = LayoutInflater.from(context);
  }

  /**
   * An empty cursor throws IllegalArgumentException. Reading starts from the cursor's current
   * position, so a cursor already moved past some rows skips them. If no row is read, -1 comes
   * back.
   */
  public int appendFromCursor(Cursor cursor) {
    if (cursor.getCount() == 0) {
      throw new IllegalArgumentException("cursor is empty");
    }
    int lastId = -1;
    ArrayList logs = new ArrayList();
    while (cursor.moveToNext()) {
      LogEntry entry = new LogEntry();
      entry.summary = cursor.getString(cursor.getColumnIndexOrThrow("summary"));
      entry.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
      entry.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
      entry.hasStackTrace = cursor.getInt(cursor.getColumnIndexOrThrow("has_stack_trace")) == 1;
      logs.add(entry); 
      lastId = entry.id;
    }
    entries.addAll(logs);
    notifyDataSetChanged();
    Log.i("LogListAdapter", "list size after append:" + entries.size());
    return lastId;
  }
  
  public void clearLogs() {
	  entries.clear();
	  // Uses notifyDataSetInvalidated rather than notifyDataSetChanged, which tells the list view
	  // its data is no longer valid.
	  notifyDataSetInvalidated();
  }

  @Override
  public int getCount() {
    return entries.size();
  }

  @Override
  public Object getItem(int position) {
    return entries.get(position);
  }

  @Override
  public long getItemId(int position) {
    return ((LogEntry) entries.get(position)).id;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.log_item, parent, false);
      LogViewHolder holder = new LogViewHolder();
      holder.titleView = (TextView) convertView.findViewById(R.id.log_item_title);
      holder.timeView = (TextView) convertView.findViewById(R.id.log_item_time);
      holder.idView = (TextView) convertView.findViewById(R.id.log_item_id);
      convertView.setTag(holder);
    }

    LogEntry entry = (LogEntry) entries.get(position);
    LogViewHolder viewHolder = (LogViewHolder) convertView.getTag();
    viewHolder.titleView.setText(entry.summary);
    viewHolder.timeView
        .setText(DateUtils.getRelativeTimeSpanString(entry.time) + " " + entry.time);
    viewHolder.idView.setText(entry.id + "");
    viewHolder.entry = entry;

    return convertView;
  }
}
