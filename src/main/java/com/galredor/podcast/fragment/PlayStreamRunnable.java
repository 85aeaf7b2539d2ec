/*
 * Deferred play of the fragment's current selection; the selection is read when the runnable runs,
 * not when it is built.
 */
package com.galredor.podcast.fragment;

class PlayStreamRunnable implements Runnable {
    final PlaylistFragment fragment;

    PlayStreamRunnable(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.playItem(fragment.selectedItem.getPosition(), fragment.selectedItem.getItemId());
    }
}
