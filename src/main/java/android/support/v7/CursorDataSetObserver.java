/*
 * Relays cursor events to a CursorRecyclerAdapter: onChanged marks its data valid and
 * onInvalidated marks it invalid. Both then refresh the adapter, so getItemCount reports 0 while
 * the data is invalid.
 */
package android.support.v7;

import android.database.DataSetObserver;

class CursorDataSetObserver extends DataSetObserver {
    final CursorRecyclerAdapter adapter;

	CursorDataSetObserver(CursorRecyclerAdapter adapter)
	{
		this.adapter = adapter;
	}

    @Override
    public void onChanged()
    {
    	adapter.dataValid = true;
    	adapter.notifyDataSetChanged();
    }

    @Override
    public void onInvalidated()
    {
    	adapter.dataValid = false;
    	adapter.notifyDataSetChanged();
    }
}
