/*
 * Posted task that brings the drawer toggle's indicator in line with the drawer's open state.
 */
package com.galredor.podcast.fragment;

class SyncStateRunnable implements Runnable {
    final NavigationDrawerFragment fragment;

    SyncStateRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }
}
