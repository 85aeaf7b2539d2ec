/*
 * Cursor-backed list that shows each row's feed_title and title columns in the platform's two-line
 * list item.
 */
package android.support.v7;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class WaitingDownloadAdapter extends CursorAdapter{



	private LayoutInflater inflater;
	private Context context;
	
	public WaitingDownloadAdapter(Context context, Cursor cursor
			) {
		super(context, cursor, 0);
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// simple_list_item_2 supplies the text1 and text2 views that bindView fills.
		return inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Adds nothing to the base getView, which inflates through newView when needed and then
		// calls bindView.
		View v = super.getView(position, convertView, parent);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView titleView = (TextView) view.findViewById(android.R.id.text1);
		TextView subtitleView = (TextView) view.findViewById(android.R.id.text2);

		// Both columns must be in the cursor, or getColumnIndexOrThrow throws
		// IllegalArgumentException.
		String feedTitle = cursor.getString(cursor.getColumnIndexOrThrow("feed_title"));
		String episodeTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		titleView.setText(feedTitle);
		subtitleView.setText(episodeTitle);
		

	}

}
