/*
 * Turns gesture callbacks into item clicks: onDown records the child under the finger, then a tap,
 * scroll or long press acts on that recorded view and reports its adapter position and id to the
 * owning RecyclerTouchListener. Clearing pressedView ends the gesture, so later callbacks for the
 * same touch do nothing.
 */
package com.galredor.podcast.widget;

import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

    final RecyclerTouchListener owner;
    private final RecyclerView recyclerView;
    private View pressedView;

    public ItemGestureListener(RecyclerTouchListener owner, RecyclerView recyclerView) {
        super();
        this.owner = owner;
        this.recyclerView = recyclerView;
    }

    /**
     * Called on every ACTION_UP by RecyclerGestureDetector; if no earlier callback cleared the
     * view, as after a long press the owner did not consume, the tap is completed here.
     */
    public void dispatchSingleTap(MotionEvent e) {
        if (pressedView != null) {
            // finish a tap on a still pressed item
            onSingleTapUp(e);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        pressedView = recyclerView.findChildViewUnder((int) e.getX(), (int) e.getY());
        return pressedView != null;
    }

    @Override
    public void onShowPress(MotionEvent e) { // listener derived from [SimpleOnGestureListener]
        if (pressedView != null) {
            pressedView.setPressed(true);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (pressedView != null) {
            pressedView.setPressed(false);
            int position = recyclerView.getChildPosition(pressedView);
            long id = recyclerView.getAdapter().getItemId(position);
            boolean consumed = owner.onItemClick(recyclerView, pressedView, position, id);
            pressedView = null;
            return consumed;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float x, float y) {
        // deselect press view
        if (pressedView != null) {
            // A scroll cancels the pending tap, so lifting the finger afterwards does not click.
            pressedView.setPressed(false);
            pressedView = null;
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) { // listener derived from [SimpleOnGestureListener]
        if (pressedView != null) {
            int position = recyclerView.getChildPosition(pressedView);
            long id = recyclerView.getAdapter().getItemId(position);
            // When the owner returns false the view stays recorded, so the following ACTION_UP
            // still completes it as a tap.
            if (owner.onItemLongClick(recyclerView, pressedView, position, id)) {
                pressedView.setPressed(false);
                pressedView = null;
            }
        }
    }

}
