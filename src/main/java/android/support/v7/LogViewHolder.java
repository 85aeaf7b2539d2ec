package android.support.v7;

import android.widget.TextView;

/**
 * Keeps a log row's text views and the entry it currently shows.
 */
public class LogViewHolder {
  public TextView titleView;

  public TextView timeView;

  public TextView idView;

  public LogEntry entry;
}
