package com.galredor.podcast.fragment;

import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.bcw;
import android.support.v7.bdb;
import android.support.v7.bdr;
import android.support.v7.bdu;
import android.support.v7.bhx;
import android.support.v7.qk;
import android.support.v7.rn;
import android.support.v7.rr;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.feed.Feed;
import com.google.android.gms.analytics.j;
import com.google.android.gms.analytics.k;
import com.google.android.gms.analytics.p;

import org.json.JSONArray;

public abstract class BaseBrowseFeedFragment extends ListFragment implements bdb<JSONArray> {
    qk feedAdapter;
    private bdr subscription;
    @Override
    public void g()
    {

    }

    @Override
    public void a(Throwable e)
    {
        // Stays 0 if the error is neither rr nor rn; Toast.makeText and getString both treat their
        // int argument as a resource id, so 0 is not a usable message.
        int toastMsg = 0;
        if (e instanceof rr)
        {
            toastMsg = R.string.toast_browse_feed_parse_exception;
        }
        else if (e instanceof rn)
        {
            toastMsg = R.string.toast_browse_feed_load_exception;
        }
        Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_LONG).show();
        setEmptyText(getString(toastMsg));
        // Shows the list, so the error replaces the loading indicator.
        setListShown(true);
    }

    private bcw<JSONArray> createObservable()
    {
        return bcw.a(new FeedLoader(this));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        // The adapter is created here, before the subscription starts, because results are passed
        // to feedAdapter.
        feedAdapter = createAdapter();

        // The subscription is kept so onDestroyView can cancel it and the result is not delivered
        // to a destroyed view.
        subscription = createObservable()
                .b(bhx.b())
                .a(bdu.a())
                .a(this);
        p tracker = ((PodcastApplication) getActivity().getApplication()).getTracker(
                TrackerType.APP_TRACKER);
        tracker.a(getClass().getSimpleName());
        tracker.a(new j().a());
        return view;
    }

    protected abstract String getBrowseSource();

    protected abstract int getEmptyMessageResId();

    protected abstract String getEmptyMessage();

    protected qk createAdapter() {
        return new qk(getActivity());
    }

    @Override
    public void a(JSONArray feeds) {
        // The adapter is set as the list adapter only after the first result, so the loading
        // indicator shows until then.
        feedAdapter.a(feeds);
        setListAdapter(feedAdapter);
        // A null or empty array is still handed to the adapter; only the empty text is changed.
        if (feeds == null || feeds.length() == 0)
        {
            setEmptyText(getEmptyMessage());
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (subscription != null)
        {
            subscription.c_();
        }
    }

    protected void initViews()
    {
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        trackEvent(getClass().getSimpleName());
        // The adapter items must be Feed instances for this cast to hold.
        Feed feed = (Feed) getListAdapter().getItem(position);
        FeedDetailDialog.newInstance(feed).show(getFragmentManager(), "feed detail dialog");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Returns null when no HTTP response cache is installed, so the flush is skipped.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null)
        {
            Log.i("BaseBrowseFeedFragment", "flush cache");
            cache.flush();
        }
    }

    private void trackEvent(String browseCategory)
    {
        p tracker = ((PodcastApplication) getActivity().getApplication()).getTracker(
                TrackerType.APP_TRACKER);
        tracker.a(
                new k()
                        .a("add_feed_dialog")
                        .b(browseCategory).a()
        );
    }

}
