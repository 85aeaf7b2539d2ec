/*
 * Column choices for sorting the playlist, each pairing a stored code and a label resource with a
 * database column name.
 */
package android.support.v7;

import android.content.Context;

import com.galredor.podcast.R;

public enum PlaylistSortColumn {

	PubDate  (0 ,R.string.playlist_sort_column_publish, "pub_date"),
	DownloadDate(1, R.string.playlist_sort_column_download, "download_time"), 
	LastPlayDate(2 , R.string.playlist_sort_column_last_play , "last_play"),
	Title(3 , R.string.playlist_sort_column_title , "title");


	
	public final int code;
	public final int labelResId;
	public final String column;

	
	PlaylistSortColumn(int code, int labelResId, String column) {
		this.code = code;
		this.labelResId = labelResId;
		this.column = column;
	}
	
	/**
	 * Labels follow declaration order, so label i matches values()[i].
	 */
	public static String[] getLabels(Context context) {

		PlaylistSortColumn[] values = values();
		String[] lables = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			lables[i] = context.getString(values[i].labelResId);
		}
		return lables;
	}
	
	/**
	 * Matches on the code field; an unknown code throws IllegalArgumentException.
	 */
	public static PlaylistSortColumn fromCode(int code) {
		for (PlaylistSortColumn sort : values()) {
			if(sort.code == code) return sort;
		}
		throw new IllegalArgumentException(" code not found:" + code);
	}

	/**
	 * Returns the position in values() of the constant with this code; since codes 0 to 3 follow
	 * declaration order, indexOfCode(2) returns 2.
	 */
	public static int indexOfCode(int code) {
		int index = 0;
		for (PlaylistSortColumn sort : values()) {
			if(sort.code == code) return index;
			index++;
		}
		throw new IllegalArgumentException(" code not found:" + code);
	}
	
}
