/*
 * Delayed task that removes the seek overlay window from the control fragment reached through its
 * seek listener.
 */
package com.galredor.podcast.fragment;

class HideOverlayRunnable implements Runnable {

    final SeekTrackingListener owner;

    HideOverlayRunnable(SeekTrackingListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.hideOverlay();
    }
}
