/*
 * Adds item click and long-click callbacks to a RecyclerView: attach keeps one instance per view
 * in the view's tag and registers an ItemTouchHandler, which reads the two listener fields when a
 * gesture resolves. Listeners can be swapped at any time; a null listener leaves the gesture
 * unconsumed.
 */
package com.galredor.podcast.widget;

import android.support.v7.widget.RecyclerView;

import com.galredor.podcast.R;

public class ItemClickSupport {

    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;
    private final RecyclerView recyclerView;
    private final ItemTouchHandler touchListener;

    private ItemClickSupport(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        this.touchListener = new ItemTouchHandler(this, recyclerView);
        this.recyclerView.addOnItemTouchListener(touchListener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        if (!recyclerView.isLongClickable()) {
            recyclerView.setLongClickable(true);
        }
        this.itemLongClickListener = listener;
    }

    public static ItemClickSupport attach(RecyclerView view) {
        // Reusing the tagged instance means repeated attach calls never register a second touch
        // listener.
        ItemClickSupport clickSupport = get(view);
        if (clickSupport == null) {
            clickSupport = new ItemClickSupport(view);
            view.setTag(R.id.item_click_support, clickSupport);
        }
        return clickSupport;
    }

    public static ItemClickSupport get(RecyclerView view) {
        return view == null ? null : (ItemClickSupport) view.getTag(R.id.item_click_support);
    }

}
