package android.support.v7;

import android.database.DataSetObserver;

class qx extends DataSetObserver {
    final CursorRecyclerAdapter adapter;

	qx(CursorRecyclerAdapter adapter)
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
