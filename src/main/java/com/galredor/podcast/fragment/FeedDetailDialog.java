/*
 * Shows a preview of a feed and lets the user subscribe to it. newInstance packs the feed's title,
 * url and description into arguments. onCreateDialog fills the header from those arguments, then
 * subscribes to FeedFetchTask on the io scheduler; toList gathers the episodes and
 * FeedFetchCallback receives them on the main thread. The fetch task sets feed and the callback
 * sets feedItems, and saveFeed later writes these two fields through SaveFeedTask. onDestroy
 * cancels the fetch and flushes any installed HTTP response cache.
 */
package com.galredor.podcast.fragment;

import android.app.Dialog;
import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.FeedItemAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;
import com.galredor.podcast.TrackerType;
import com.galredor.podcast.feed.Feed;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedDetailDialog extends DialogFragment {

	/**
	 * Kept so onDestroy can cancel a fetch that is still running when the dialog goes away.
	 */
	private Subscription subscription;
	TextView titleView;
	TextView descView;
	View footerView;
	ListView feedItemListView;
	FeedItemAdapter feedItemAdapter;
	/**
	 * Stays null until FeedFetchTask parses the feed, because newInstance only copies the passed
	 * feed into the arguments Bundle.
	 */
	Feed feed = null;
	/**
	 * Episodes from the fetch, set by FeedFetchCallback. While this is null, Add is disabled when
	 * the dialog shows.
	 */
	List feedItems;

	/**
	 * A null feed gives empty arguments, so onCreateDialog reads "" for title and desc and null
	 * for url.
	 */
	public static FeedDetailDialog newInstance(Feed feed) {
		FeedDetailDialog frag = new FeedDetailDialog();

		Bundle args = new Bundle();

		if (feed != null) {
			args.putString("title", feed.getTitle());
			args.putString("url", feed.getUrl());
			args.putString("image_url", feed.getImageUrl());
			args.putString("desc", feed.getDescription());
		}

		frag.setArguments(args);

		return frag;
	}

	private Observable loadFeedObservable(String url) {
		return Observable.create(new FeedFetchTask(this, url));
	}

	private Observer createFetchCallback() {
		return new FeedFetchCallback(this);
	}

	/**
	 * The first non-empty value wins. Text from the arguments stays, and the parsed feed's title
	 * only fills a blank view. The border is revealed together with the text.
	 */
	final void fillViewIfEmpty(View borderView, TextView textView, String text) {
		if ("".equals(textView.getText()) && !"".equals(text)) {
			textView.setText(text);

			textView.setVisibility(View.VISIBLE);
			borderView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same first-value-wins rule as fillViewIfEmpty, without a border. It is also used for error
	 * text, so an error never replaces an existing description.
	 */
	void fillTextIfEmpty(TextView textView, String text) {
		if ("".equals(textView.getText()) && !"".equals(text)) {
			textView.setText(text);

			textView.setVisibility(View.VISIBLE);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();

		View dialogView = inflater.inflate(R.layout.dialog_feed_detail, null);

		titleView = (TextView) dialogView
				.findViewById(R.id.dialog_feed_detail_title);
		// The border stays hidden until fillViewIfEmpty reveals it along with a non-empty title.
		titleBorder = dialogView
				.findViewById(R.id.dialog_feed_detail_title_border);
		descView = (TextView) dialogView
				.findViewById(R.id.dialog_feed_detail_desc);
		feedItemListView = (ListView) dialogView.findViewById(android.R.id.list);
		footerView = inflater.inflate(R.layout.load, null);
		// The load footer acts as a progress row until FeedFetchCallback removes it when the
		// episodes arrive.
		feedItemListView.addFooterView(footerView);

		// The adapter starts with an empty list, and FeedFetchCallback swaps the fetched list in
		// with setItems.
		feedItemAdapter = new FeedItemAdapter(getActivity(), new ArrayList());
		feedItemListView.setAdapter(feedItemAdapter);

		Bundle argument = getArguments();

		argument.getString("image_url", "");
		String title = argument.getString("title", "");
		String desc = argument.getString("desc", "");
		// This has no default, so url is null when newInstance was given a null feed.
		String url = argument.getString("url");

		// fill the views only while they are still empty
		fillViewIfEmpty(titleBorder, titleView, title);
		fillTextIfEmpty(descView, desc);

		// toList holds every episode until the task completes and then emits them as one list, so
		// onNext runs once. An error from the task goes to onError instead, and none of the
		// already parsed episodes are shown.
		subscription = loadFeedObservable(url).toList()
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(createFetchCallback());

		AlertDialog.Builder builder = new AlertDialog.Builder(
				getActivity());

		// The positive button saves the feed; the negative button only dismisses.
		builder.setView(dialogView)
				.setPositiveButton(R.string.add_feed_confirm,
						new SaveFeedClickListener(FeedDetailDialog.this))
				.setNegativeButton(R.string.add_feed_cancel_dialog,
						new CancelAddFeedListener(FeedDetailDialog.this));

		AlertDialog dialog = builder.create();

		// The show listener disables Add while feedItems is still null, so a feed cannot be saved
		// before its episodes load.
		dialog.setOnShowListener(new DialogShowListener(FeedDetailDialog.this));

		// Records a screen view under this class's simple name each time the dialog is built.
		Tracker tracker = ((PodcastApplication) getActivity()
				.getApplication()).getTracker(TrackerType.APP_TRACKER);
		tracker.setScreenName(getClass().getSimpleName());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());

		return dialog;
	}

	/**
	 * Filled in onCreateDialog alongside the other views and revealed with the title.
	 */
	View titleBorder;

	/**
	 * Runs SaveFeedTask on the io scheduler and reports back on the main thread through
	 * FeedSaveSubscriber. When no activity is attached, nothing is saved.
	 */
	final void saveFeed() {
		Log.i("FeedDetailDialog", "saveFeed start");

		FragmentActivity activity = getActivity();

		if (activity != null) {
			Single.create(new SaveFeedTask(
					FeedDetailDialog.this, activity))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new FeedSaveSubscriber(FeedDetailDialog.this, activity));
		}
	}

	/**
	 * Unsubscribing stops delivery to the callback, which would otherwise touch the views of a
	 * destroyed dialog. Flushing writes the cache's buffered entries from the fetch to the
	 * filesystem.
	 */
	public void onDestroy() {
		super.onDestroy();

		if (subscription != null) {
			subscription.unsubscribe();
		}

		HttpResponseCache cache = HttpResponseCache.getInstalled();

		if (cache != null) {
			Log.i("FeedDetailDialog", "flush cache");

			cache.flush();
		}
	}

	/**
	 * Sends an add_feed_dialog event with the given action; a null context skips it.
	 */
	void trackAddFeed(Context context, String action) {
		if (context != null) {
			PodcastApplication application = (PodcastApplication) context
					.getApplicationContext();

			Tracker tracker = application.getTracker(TrackerType.APP_TRACKER);

			tracker.send(new HitBuilders.EventBuilder()
					.setCategory("add_feed_dialog")
					.setAction(action)
					.build());
		}
	}
}
