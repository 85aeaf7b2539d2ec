/*
 * Relays each touch on the view it is set on to the feed item list and consumes it. While the list
 * is null it returns false, so the view handles the touch normally.
 */
package com.galredor.podcast.fragment;

import android.view.MotionEvent;
import android.view.View;

class DispatchTouchListener implements View.OnTouchListener {
    final FeedDetailFragment fragment;

    DispatchTouchListener(FeedDetailFragment feedDetailFragment)
    {
        fragment = feedDetailFragment;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        boolean handled = false;
        if(fragment.feedItemListView != null)
        {
            fragment.feedItemListView.dispatchTouchEvent(event);
            handled = true;
        }
        return handled;
    }
}
