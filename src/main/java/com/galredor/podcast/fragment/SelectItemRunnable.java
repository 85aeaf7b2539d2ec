/*
 * Posted task that re-selects the drawer's current section, passing false as the second argument.
 */
package com.galredor.podcast.fragment;

class SelectItemRunnable implements Runnable {
        final NavigationDrawerFragment fragment;

        SelectItemRunnable(NavigationDrawerFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.selectItem(fragment.currentPosition, false);
        }
    }
