package com.galredor.podcast.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * 播客榜单
 */
public class PopularBrowseFragment extends BaseBrowseFeedFragment  {

    /**
     * Replaced in onCreateView by the locale built from the fragment arguments; the default stays
     * when no language was given.
     */
    private Locale locale = Locale.getDefault();
    private int categoryId=1300;

    @Override
    protected String getRequestUrl() {
        // The feed request URL that FeedLoader opens, with the locale and category query
        // appended; the "directory_url" setting may name another server.
        return PodcastApplication.getPreferences(getActivity()).getString("directory_url", "http://podcast.example")
                + "/rss/toplist/200"+buildQuery(locale);
    }

    @Override
    protected int getMaxStaleSeconds() {
        // FeedLoader sends this as the max-stale of the request's Cache-Control header, so a
        // cached response up to 60 seconds stale may be served.
        return 60;
    }

    @Override
    protected String getEmptyMessage() {
        return getResources().getString(R.string.add_feed_popular_empty);
    }

    private String buildQuery(Locale locale) {
        final String queryFormat = "?country=%s"+"&language=%s&iso3country=%s";

        String country = locale.getCountry();
        String language = locale.getLanguage();
        String iso3Country = getIso3Country(locale);

        // For example, a US English locale with category 1300 gives
        // "?country=US&language=en&iso3country=USA&category_id=1300".
        return String.format(queryFormat, country, language,iso3Country)+"&category_id="+categoryId;
    }

    private String getIso3Country(Locale locale) {
        String iso3Country = "";
        try {
            iso3Country = locale.getISO3Country();
        } catch (MissingResourceException e) {
            /*
            Nothing to do here if the locale doesn't have a three-letter country code.
             */
        }
        // Empty when the locale has no three-letter code, which leaves the iso3country parameter
        // empty in the query.
        return iso3Country;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null here; a fragment created without arguments throws before
        // the view is built.
        categoryId = getArguments().getInt("category_id");
        String language = getArguments().getString("language");
        String country = getArguments().getString("country");
        String variant = getArguments().getString("variant");
        Log.i("AddFeedBrowsePopularFragment","locale:"+language+" "+country+" "+variant);
        if (language != null) {
            locale =  new Locale(language, country, variant);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }


}
