package android.support.v7;

/**
 * Plain data for one log row, filled from a cursor row.
 */
public class LogEntry {
  public String summary;

  public long time;

  public int id;

  public boolean hasStackTrace;
}
