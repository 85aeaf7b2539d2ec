/*
 * Forwards each drag event from the view it is set on to the feed item list and reports it
 * handled. While the list is null it returns false and leaves the event unhandled.
 */
package com.galredor.podcast.fragment;

import android.view.DragEvent;
import android.view.View;

class DispatchDragListener implements View.OnDragListener {
    final FeedDetailFragment fragment;

    DispatchDragListener(FeedDetailFragment feedDetailFragment)
    {
        fragment = feedDetailFragment;
    }

    public boolean onDrag(View v, DragEvent event) {
        boolean handled = false;
        if (fragment.feedItemListView != null) {
            fragment.feedItemListView.dispatchDragEvent(event);
            handled = true;
        }
        return handled;
    }
}
