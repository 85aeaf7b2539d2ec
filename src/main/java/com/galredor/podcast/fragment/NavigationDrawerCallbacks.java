package com.galredor.podcast.fragment;

import android.support.v7.DrawerItem;

/**
 * Implemented by the host to react to drawer choices.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    void selectItem(int position, DrawerItem drawerItem);

    void openCreatePlaylist();

    void openSettings();

    void sendFeedback();

    void startDonation();

}
