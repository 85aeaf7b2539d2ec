/*
 * Routes drawer clicks. The divider and the three footers are recognised by view identity and
 * forwarded to the host callbacks, and any other row selects a section.
 */
package com.galredor.podcast.fragment;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        final NavigationDrawerFragment fragment;

        DrawerItemClickListener(NavigationDrawerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // For these special rows the previous checked position is re-applied, so the highlight
            // stays on the current section instead of the tapped row.
            if (view == fragment.dividerView) {
                fragment.drawerList.setItemChecked(fragment.currentPosition, true);
                fragment.callbacks.openSettings();
            } else if (view == fragment.createPlaylistFooter) {
                fragment.drawerList.setItemChecked(fragment.currentPosition, true);
                fragment.callbacks.openCreatePlaylist();
            } else if (view == fragment.feedbackFooter) {
                fragment.drawerList.setItemChecked(fragment.currentPosition, true);
                fragment.callbacks.sendFeedback();
            } else if (view == fragment.donateFooter) {
                fragment.drawerList.setItemChecked(fragment.currentPosition, true);
                fragment.callbacks.startDonation();
            } else {
                // Only ordinary rows reach here and change the current section.
                fragment.selectItem(position, true);
            }

        }
    }
