/*
 * Bridges the action bar level spinner to the log viewer. Returning true marks the selection as
 * handled.
 */
package com.galredor.podcast.fragment;

import android.support.v7.app.ActionBar;

class LevelNavigationListener implements ActionBar.OnNavigationListener {
    final LogViewerFragment fragment;

    LevelNavigationListener(LogViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onNavigationItemSelected(int position, long itemId) {
        fragment.reloadLogByLevel(position);
        return true;
    }
}
