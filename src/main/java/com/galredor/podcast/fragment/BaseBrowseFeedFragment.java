/*
 * Shows a browsable list of feeds delivered as a JSON array. On view creation it subscribes itself
 * as the Observer of an Observable built from a FeedLoader, doing the work on the IO scheduler and
 * delivering results on the main thread. onNext fills the adapter, and onError shows a toast and
 * empty text. Subclasses supply the request URL, the maximum stale age and the empty message, and
 * may override initViews and createAdapter. The subscription is dropped in onDestroyView, a tapped
 * row opens a FeedDetailDialog, and the installed HTTP response cache is flushed on stop.
 */
package com.galredor.podcast.fragment;

import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v7.FeedLoadException;
import android.support.v7.JsonFeedAdapter;
import android.support.v7.JsonParseException;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.json.JSONArray;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseBrowseFeedFragment extends ListFragment implements Observer<JSONArray> {
    JsonFeedAdapter feedAdapter;
    private Subscription subscription;
    @Override
    public void onCompleted()
    {

    }

    @Override
    public void onError(Throwable e)
    {
        // Any error other than a parse error is reported as a load failure.
        int messageResId = R.string.toast_browse_feed_load_exception;
        if (e instanceof JsonParseException)
        {
            messageResId = R.string.toast_browse_feed_parse_exception;
        }
        else if (e instanceof FeedLoadException)
        {
            messageResId = R.string.toast_browse_feed_load_exception;
        }
        Toast.makeText(getActivity(), messageResId, Toast.LENGTH_LONG).show();
        // The same message also becomes the list's empty text, and setListShown(true) replaces the
        // loading indicator with it.
        setEmptyText(getString(messageResId));
        setListShown(true);
    }

    private Observable<JSONArray> createObservable()
    {
        return Observable.create(new FeedLoader(this));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState)
    {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViews and createAdapter run before subscribing, so feedAdapter is set before onNext
        // can use it.
        initViews();
        feedAdapter = createAdapter();

        subscription = createObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
        Tracker tracker = ((PodcastApplication) getActivity().getApplication()).getTracker(
                TrackerType.APP_TRACKER);
        // Each screen view is reported under the concrete subclass's simple name.
        tracker.setScreenName(getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        return view;
    }

    protected abstract String getRequestUrl();

    protected abstract int getMaxStaleSeconds();

    protected abstract String getEmptyMessage();

    protected JsonFeedAdapter createAdapter() {
        return new JsonFeedAdapter(getActivity());
    }

    @Override
    public void onNext(JSONArray feeds) {
        // The adapter is filled and attached on every emission; a null or empty array also
        // switches the empty text to the subclass's message.
        feedAdapter.setFeeds(feeds);
        setListAdapter(feedAdapter);
        if (feeds == null || feeds.length() == 0)
        {
            setEmptyText(getEmptyMessage());
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The null check covers a view destroyed before any subscription was made; unsubscribing
        // stops results from reaching a torn-down list.
        if (subscription != null)
        {
            subscription.unsubscribe();
        }
    }

    protected void initViews()
    {
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        trackEvent(getClass().getSimpleName());
        // Expects the adapter's item at this position to be a Feed.
        Feed feed = (Feed) getListAdapter().getItem(position);
        FeedDetailDialog.newInstance(feed).show(getFragmentManager(), "feed detail dialog");
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // getInstalled returns null when no response cache is installed, and flushing is then
        // skipped.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null)
        {
            Log.i("BaseBrowseFeedFragment", "flush cache");
            cache.flush();
        }
    }

    private void trackEvent(String browseCategory)
    {
        Tracker tracker = ((PodcastApplication) getActivity().getApplication()).getTracker(
                TrackerType.APP_TRACKER);
        // Events use the fixed category add_feed_dialog with the subclass name as the action.
        tracker.send(
                new HitBuilders.EventBuilder()
                        .setCategory("add_feed_dialog")
                        .setAction(browseCategory).build()
        );
    }

}
