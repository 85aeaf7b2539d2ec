/*
 * GestureDetector that, after normal detection has processed each event, also forwards every
 * ACTION_UP to ItemGestureListener.dispatchSingleTap.
 */
package com.galredor.podcast.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

class RecyclerGestureDetector extends GestureDetector {

    final RecyclerTouchListener owner;
    private final ItemGestureListener listener;

    public RecyclerGestureDetector(RecyclerTouchListener owner, Context context, ItemGestureListener listener) {
        super(context, listener);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean handled = super.onTouchEvent(motionEvent);
        // ACTION_MASK strips the pointer index bits, so the comparison matches ACTION_UP whatever
        // those bits hold.
        if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            listener.dispatchSingleTap(motionEvent);
        }
        return handled;
    }

}
