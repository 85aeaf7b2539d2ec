/*
 * Connects the gesture pipeline to ItemClickSupport: clicks and long clicks found by the base
 * class go to whichever listeners the owner holds at that moment, with a click sound or long-press
 * haptic feedback played first.
 */
package com.galredor.podcast.widget;

import android.support.v7.widget.RecyclerView;
import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;

class ItemTouchHandler extends RecyclerTouchListener {

    final ItemClickSupport owner;

    ItemTouchHandler(ItemClickSupport owner, RecyclerView recyclerView) {
        super(recyclerView);
        this.owner = owner;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    @Override
    boolean onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        // With no listener set, no sound plays and the click is not consumed.
        if (owner.itemClickListener != null) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            owner.itemClickListener.onItemClick(recyclerView, view, position, id);
            return true;
        }
        return false;
    }

    @Override
    boolean onItemLongClick(RecyclerView recyclerView, View view, int position, long id) {
        if (owner.itemLongClickListener != null) {
            view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            // The listener's result decides whether the press is cleared or the coming ACTION_UP
            // finishes it as a click.
            return owner.itemLongClickListener.onItemLongClick(recyclerView, view, position, id);
        }
        return false;
    }
}
