/*
 * Ties drawer open and close to the options menu and preferences. Opening marks the drawer as
 * learned in default shared preferences once, and refreshes the last-update text when feeds
 * changed. Both events rebuild the menu.
 */
package com.galredor.podcast.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.galredor.podcast.PodcastApplication;

class DrawerToggle extends ActionBarDrawerToggle {
    final NavigationDrawerFragment fragment;

    DrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout,
                 Toolbar toolbar, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, toolbar, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.fragment = fragment;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // After detach getActivity would return null, so both callbacks stop here.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.getActivity().invalidateOptionsMenu(); // 重建选项菜单
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (!fragment.isAdded()) {
            return;
        }

        // The flag is checked first, so the preference is written on the first opening only.
        if (!fragment.userLearnedDrawer) {
            fragment.userLearnedDrawer = true;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        // The global feedsUpdated flag decides whether the "last updated" text needs recomputing.
        if (PodcastApplication.feedsUpdated) {
            fragment.updateLastUpdateText();
        }
        fragment.getActivity().invalidateOptionsMenu(); // 重建选项菜单
    }
}
