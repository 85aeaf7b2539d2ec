package com.galredor.podcast.fragment;

import android.view.View;

class DrawerButtonClickListener implements View.OnClickListener {
        final NavigationDrawerFragment fragment;

        DrawerButtonClickListener(NavigationDrawerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The header's settings button: the host opens the settings screen.
            fragment.callbacks.openSettings();
        }
    }
