/*
 * Adapts a CursorProvider to Android's Filter. performFiltering runs the provider's query for the
 * constraint on the filter's worker thread and wraps the cursor and its row count. publishResults,
 * back on the UI thread, hands a new cursor to the provider.
 */
package android.support.v7;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filter for a cursor-backed adapter: runs the adapter's query for the constraint and swaps in the result.
 */
class CursorFilter extends Filter {
	CursorProvider client;

	CursorFilter(CursorProvider client) {
		this.client = client;
	}

	@Override
	public CharSequence convertResultToString(Object resultValue) {
		return client.convertToString((Cursor) resultValue);
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		Cursor cursor = client.runQuery(constraint);

		FilterResults results = new FilterResults();
		if (cursor != null) {
			results.count = cursor.getCount();
			results.values = cursor;
		} else {
			results.count = 0;
			results.values = null;
		}
		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		Cursor oldCursor = client.getCursor();

		// A null result keeps the current cursor, and the same cursor is not swapped in again.
		if (results.values != null && results.values != oldCursor) {
			client.changeCursor((Cursor) results.values);
		}
	}
}
