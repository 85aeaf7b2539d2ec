/*
 * Touch handler that shows the player fragment's media controller on any touch and returns false,
 * so the event is not consumed.
 */
package com.galredor.podcast.fragment;

import android.view.MotionEvent;
import android.view.View;

class ControlsTouchListener implements View.OnTouchListener {
    final PlayerFragment fragment;

    ControlsTouchListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.mediaController.show();
        return false;
    }
}
