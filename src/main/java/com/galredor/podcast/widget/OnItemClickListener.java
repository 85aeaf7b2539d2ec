/*
 * Callback receiving the tapped item's view, adapter position and adapter id.
 */
package com.galredor.podcast.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {

    void onItemClick(RecyclerView recyclerView, View view, int position, long id);

}
