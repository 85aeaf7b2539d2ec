/*
 * Copies the locale picked in the action-bar list into the category fragment's language, country
 * and variant fields, which onListItemClick later sends as Intent extras.
 */
package com.galredor.podcast.fragment;

import android.support.v7.app.ActionBar;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

class LocaleNavigationListener implements ActionBar.OnNavigationListener {
    final AddFeedCategoryFragment fragment;
    /**
     * Raw list in the same order as the navigation adapter, so one position indexes both.
     */
    final ArrayList locales;

    LocaleNavigationListener(AddFeedCategoryFragment fragment, ArrayList locales){
        this.fragment = fragment;
        this.locales = locales;
    }

    @Override
    public boolean onNavigationItemSelected(int position, long itemId) {
        // The cast is needed because the list is raw.
        Locale locale = (Locale) locales.get(position);
        fragment.language = locale.getLanguage();
        fragment.country = locale.getCountry();
        fragment.variant = locale.getVariant();
        Log.i("AddFeedCategoryFragment", "locale:" + fragment.language + " "
                + fragment.country + " " + fragment.variant);
        // Returning true marks the navigation event as handled.
        return true;
    }
}
