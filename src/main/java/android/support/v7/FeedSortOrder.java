/*
 * Sort choices for the feed list, each tying a stored code and a label resource to an ORDER BY
 * column and direction.
 */
package android.support.v7;

import android.content.Context;

import com.galredor.podcast.R;

public enum FeedSortOrder {

	Title (0 , R.string.feed_sort_title ,"title", ""),
	TitleDesc(1,R.string.feed_sort_title_desc ,"title", "desc"), 
	AddTime(2 , R.string.feed_sort_add_time , "add_time", ""),
	AddTimeDesc(3 , R.string.feed_sort_add_time_desc , "add_time", "desc"), 
	PubTime (4, R.string.feed_sort_pub_time, "last_episode_pub_date" , ""),
	PubTimeDesc(5,R.string.feed_sort_pub_time_desc ,"last_episode_pub_date", "desc") 
	;

	
	public final int code;
	public final int labelResId;
	public final String column;
	public final String direction;
	
	private FeedSortOrder(int code, int labelResId, String column, String direction) {
		this.code = code;
		this.labelResId = labelResId;
		this.column = column;
		this.direction = direction;
	}
	
	
	/**
	 * Joins column and direction with a space: TitleDesc gives "title desc", while Title gives
	 * "title " with an empty direction, which SQL sorts ascending.
	 */
	public String getSqlOrder() {
		return column+ " " + direction;
	}

	/**
	 * Labels follow declaration order, so label i belongs to values()[i].
	 */
	public static String[] getLabels(Context context) {
		FeedSortOrder[] values = values();
		String[] lables = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			lables[i] = context.getString(values[i].labelResId);
		}
		return lables;
	}
	
	/**
	 * Looks up by the code field, not the ordinal; an unknown code throws
	 * IllegalArgumentException.
	 */
	public static FeedSortOrder fromCode(int code) {
		for (FeedSortOrder sort : values()) {
			if(sort.code == code) return sort;
		}
		throw new IllegalArgumentException(" code not found:" + code);
	}

}
