/*
 * Base item-touch listener that feeds intercepted events to a RecyclerGestureDetector wired to an
 * ItemGestureListener, which calls back the abstract onItemClick and onItemLongClick. Interception
 * always returns false, so the RecyclerView keeps scrolling and child views still receive touches.
 */
package com.galredor.podcast.widget;

import android.os.Build;
import android.view.GestureDetector;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

abstract class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;

    RecyclerTouchListener(RecyclerView recyclerView) {
        this.gestureDetector = new RecyclerGestureDetector(this, recyclerView.getContext(),
                new ItemGestureListener(this, recyclerView));
    }

    abstract boolean onItemClick(RecyclerView recyclerView, View view, int position, long id);

    abstract boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id);

    private boolean isAttached(RecyclerView view) {
        // Before KitKat isAttachedToWindow is unavailable, so a non-null Handler serves as the
        // attachment check.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                ? view.isAttachedToWindow() : view.getHandler() != null;
    }

    private boolean hasAdapter(RecyclerView view) {
        return view.getAdapter() != null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        // Events are skipped for a detached view or one without an adapter, since item ids come
        // from the adapter.
        if (isAttached(view) && hasAdapter(view)) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        // As per documentation of [RecyclerView.OnItemTouchListener], this will never be called.
    }

}
