/*
 * Lists four feed_item status column names; BaseColumns adds the _id and _count constants.
 */
package com.galredor.podcast;

import android.provider.BaseColumns;

public abstract class FeedItemColumns implements BaseColumns {

    public static final String[] statusColumns = new String[]{"downloaded", "play_status", "starred", "deleted"};
}
