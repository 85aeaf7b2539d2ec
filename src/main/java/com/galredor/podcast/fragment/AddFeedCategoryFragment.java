/*
 * Shows a list of podcast categories with a locale picker in the action bar, and opens the
 * popular-feeds browser for the tapped category. onCreateView sets up both the action-bar list
 * navigation and the category list. LocaleNavigationListener writes the chosen locale's language,
 * country and variant into this fragment's fields. onListItemClick sends those fields and the
 * category id at the tapped position as Intent extras.
 */
package com.galredor.podcast.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.R;
import com.galredor.podcast.activity.BrowsePopularActivity;

import java.util.ArrayList;
import java.util.Locale;

public class AddFeedCategoryFragment extends ListFragment {
    /**
     * Indexed by list position, so its order and length must match the R.array.feed_categories
     * entries. It holds 17 ids, so a click on any row past the 17th would throw.
     */
    private int[] categoryIds = new int[]{1300, 1301, 1321, 1303, 1304, 1323, 1325, 1307, 1305, 1310, 1311,
            1314, 1315, 1324, 1316, 1309, 1318};
    /**
     * These three are set by LocaleNavigationListener when a locale is picked, are null until
     * then, and go into the browse Intent as they are.
     */
    String language;
    String country;
    String variant;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View v = super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
        setupNavigation();
        setHasOptionsMenu(true);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.feed_categories, android.R.layout.simple_list_item_1);
        setListAdapter(adapter);
        return v;
    }

    /**
     * The same locale list feeds the action-bar adapter and the listener, so a navigation position
     * maps to the same Locale in both.
     */
    private void setupNavigation(){
        ArrayList<Locale> locales = getLocales();
        LocaleSpinnerAdapter adapter = new LocaleSpinnerAdapter(getActionBar()
                .getThemedContext(), android.R.layout.simple_list_item_1, locales);
        ActionBar actionBar = getActionBar();
        assert actionBar != null;
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        ActionBar.OnNavigationListener callback = new LocaleNavigationListener(this, locales);
        actionBar.setListNavigationCallbacks(adapter, callback);
    }

    private ActionBar getActionBar(){
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    private ArrayList<Locale> getLocales(){
        ArrayList<Locale> locales = new ArrayList<Locale>();
        // The device default comes first, so it is navigation position 0.
        locales.add(Locale.getDefault());
        locales.add(Locale.ENGLISH);
        locales.add(Locale.GERMAN);
        locales.add(Locale.FRENCH);
        locales.add(Locale.ITALIAN);
        locales.add(Locale.CHINESE);
        locales.add(Locale.JAPANESE);
        locales.add(Locale.KOREAN);
        return locales;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Log.i("AddFeedCategoryFragment", "onListItemClick:" + position + " " + categoryIds[position]);
        Intent intent = new Intent(getActivity(), BrowsePopularActivity.class);
        intent.putExtra("category_id", categoryIds[position]);
        intent.putExtra("language", language);
        intent.putExtra("country", country);
        intent.putExtra("variant", variant);
        // simple_list_item_1 rows are TextViews, so the row's own text is the category name shown.
        intent.putExtra("category_name", ((TextView)v).getText());
        startActivity(intent);
    }
}
