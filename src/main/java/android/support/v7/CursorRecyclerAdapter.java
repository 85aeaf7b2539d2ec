package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.v7.widget.RecyclerView;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

/**
 * RecyclerView adapter over a cursor that has an "_id" column. Stable item ids come from that
 * column.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter implements
		CursorProvider, Filterable {
	protected Context context;
	protected Cursor cursor;
	protected boolean dataValid;

	protected int rowIdColumn;
	protected CursorChangeObserver changeObserver;
	protected DataSetObserver dataSetObserver;
	protected FilterQueryProvider filterQueryProvider;
	protected CursorFilter filter ;


	public CursorRecyclerAdapter(Context context, Cursor cursor, int flag) {
		init(context, cursor, flag);
	}

	/**
	 * Bit 2 of flags registers the observers. A null cursor gives 0 items and rowIdColumn -1.
	 */
	void init(Context context, Cursor c, int flags) {
		boolean cursorPresent = c != null;
		cursor = c;
		dataValid = cursorPresent;
		this.context = context;
		// Throws IllegalArgumentException when the cursor has no "_id" column.
		rowIdColumn = cursorPresent ? c.getColumnIndexOrThrow("_id") : -1;
		// flag 2: register observers on the cursor
		if ((flags & 2) == 2) {
			changeObserver = new CursorChangeObserver(this);
			dataSetObserver = new CursorDataSetObserver(this);
		} else {
			changeObserver = null;
			dataSetObserver = null;
		}

		if (cursorPresent) {
			if (changeObserver != null)
				c.registerContentObserver(changeObserver);
			if (dataSetObserver != null)
				c.registerDataSetObserver(dataSetObserver);
		}
		// RecyclerView rejects this call once the adapter has observers, so it has to run here
		// before the adapter is attached.
		setHasStableIds(true);
	}

	/**
	 * Returns the cursor.
	 * 
	 * @return the cursor.
	 */
	@Override
	public Cursor getCursor() {
		return cursor;
	}

	@Override
	public int getItemCount() {
		if (dataValid && cursor != null) {
			return cursor.getCount();
		} else {
			return 0;
		}
	}

	@Override
	public long getItemId(int position) {
		if (dataValid && cursor != null) {
			// A position the cursor cannot reach gives id 0.
			if (cursor.moveToPosition(position)) {
				return cursor.getLong(rowIdColumn);
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		// Binding happens only while the data is valid, because getItemCount is 0 otherwise.
		if (!dataValid) {
			throw new IllegalStateException(
					"this should only be called when the cursor is valid");
		}
		if (!cursor.moveToPosition(position)) {
			throw new IllegalStateException("couldn't move cursor to position "
					+ position);
		}

		bindView(viewHolder, cursor);
	}
	
	public abstract void bindView(RecyclerView.ViewHolder viewHolder, Cursor cursor);


	@Override
	public void changeCursor(Cursor cursor) {
		// Unlike swapCursor, this closes the replaced cursor.
		Cursor old = swapCursor(cursor);
		if (old != null) {
			old.close();
		}
	}

	public Cursor swapCursor(Cursor newCursor) {
		// The same cursor returns null, so changeCursor never closes the cursor still in use.
		if (newCursor == cursor) {
			return null;
		}

		Cursor oldCursor = cursor;
		// The observers move to the new cursor, so the old one no longer notifies this adapter.
		if (oldCursor != null) {
			if (changeObserver != null)
				oldCursor.unregisterContentObserver(changeObserver);
			if (dataSetObserver != null)
				oldCursor.unregisterDataSetObserver(dataSetObserver);
		}
		cursor = newCursor;

		if (newCursor != null) {
			if (changeObserver != null)
				newCursor.registerContentObserver(changeObserver);
			if (dataSetObserver != null)
				newCursor.registerDataSetObserver(dataSetObserver);
			rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
			dataValid = true;
			notifyDataSetChanged();
		} else {
			rowIdColumn = -1;
			dataValid = false;
			notifyDataSetChanged();
		}
		// The old cursor is returned open, and closing it is up to the caller.
		return oldCursor;
	}

	/**
	 * Converts the cursor into a CharSequence. Returns an empty String for a
	 * null cursor.
	 * 
	 * @param cursor
	 *            the cursor to convert to a CharSequence
	 * @return a CharSequence representing the value
	 */
	@Override
	public CharSequence convertToString(Cursor cursor) {
		return cursor == null ? "" : cursor.toString();
	}

	/**
	 * Runs a query with the specified constraint.
	 * <p>
	 * If no filter query provider is set, this method returns
	 * {@link #getCursor()}.
	 * 
	 * @see android.widget.FilterQueryProvider#runQuery(CharSequence)
	 */
	@Override
	public Cursor runQuery(CharSequence constraint) {
		return filterQueryProvider != null ? filterQueryProvider
				.runQuery(constraint) : cursor;
	}

	/**
	 * <p>
	 * Returns the filter for this adapter's data set, creating it on first use.
	 * 
	 * @return the filter
	 */
	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new CursorFilter(this);
		}
		return filter;
	}

	/**
	 * Requeries the cursor if it is still open and records whether the data
	 * is valid.
	 */
	protected void onContentChanged() {
		// A closed cursor is skipped. If requery returns false, the data is marked invalid and
		// getItemCount drops to 0.
		if (cursor != null && !cursor.isClosed()) {
			dataValid = cursor.requery();
		}
	}

}
