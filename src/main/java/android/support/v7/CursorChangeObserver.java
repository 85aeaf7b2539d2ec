package android.support.v7;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Content observer of the cursor: tells the adapter that its content changed.
 */
class CursorChangeObserver extends ContentObserver {
	final CursorRecyclerAdapter adapter;

	CursorChangeObserver(CursorRecyclerAdapter adapter) {
		// The Handler takes the constructing thread's looper, so onChange runs on that thread.
		super(new Handler());
		this.adapter = adapter;
	}

	@Override
	public boolean deliverSelfNotifications() {
		return true;
	}

	@Override
	public void onChange(boolean selfChange) {
		adapter.onContentChanged();
	}
}
