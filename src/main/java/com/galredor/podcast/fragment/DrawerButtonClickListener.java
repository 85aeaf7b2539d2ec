package com.galredor.podcast.fragment;

import android.view.View;

class DrawerButtonClickListener implements View.OnClickListener {
        final NavigationDrawerFragment fragment;

        DrawerButtonClickListener(NavigationDrawerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Opens the feeds screen.
            fragment.callbacks.showFeeds();
        }
    }
