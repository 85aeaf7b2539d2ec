/*
 * Long-press callback; returning true consumes the press so no click follows.
 */
package com.galredor.podcast.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemLongClickListener {

    boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id);

}
