/*
 * Receives the feed fetch for FeedDetailDialog on the main thread. A successful load arrives as
 * one list in onNext: it is installed in the adapter, the loading footer is dropped, the header is
 * filled from the parsed feed, and Add is enabled. A failure hides the list and writes a message
 * chosen by exception type into the description area.
 */
package com.galredor.podcast.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.InvalidFeedException;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.galredor.podcast.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import rx.Observer;

class FeedFetchCallback implements Observer {

	final FeedDetailDialog dialog;
	
	FeedFetchCallback(FeedDetailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onNext(Object data) {
		onFeedItemsLoaded((List) data);
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		// This is the message for unrecognised error types. MalformedURLException is a subclass of
		// IOException, so it must be tested before IOException.
		int messageResId = R.string.toast_add_feed_invalid_podcast;

		if (e instanceof InvalidFeedException) {
			messageResId = R.string.toast_add_feed_invalid_podcast;
		} else if (e instanceof MalformedURLException) {
			messageResId = R.string.toast_add_feed_malformed_url;
		} else if (e instanceof IOException) {
			messageResId = R.string.toast_add_feed_ioexception;
		} else if (e instanceof XmlPullParserException) {
			messageResId = R.string.toast_add_feed_xmlexception;
		}

		dialog.feedItemListView.setVisibility(View.GONE);

		// feed is still null when parsing failed before FeedFetchTask set it, and then the message
		// gets an empty url.
		String url = dialog.feed != null ? dialog.feed.getUrl() : "";
		String errorMsg = String.format(dialog.getResources().getString(
				messageResId), url);

		// The error is shown only where no description is present yet, so a description from the
		// arguments keeps the error text hidden.
		dialog.fillTextIfEmpty(dialog.descView, errorMsg);
	}

	public void onFeedItemsLoaded(List data) {
		dialog.feedItems = data;
		dialog.feedItemAdapter.setItems(dialog.feedItems);

		// The log reports whether the footer was still attached and could be removed.
		Log.i("FeedDetailDialog",
				"onPostExecute footRemoved:"
						+ dialog.feedItemListView.removeFooterView(dialog.footerView));

		dialog.fillViewIfEmpty(dialog.titleBorder,
				dialog.titleView, dialog.feed.getTitle());
		dialog.fillTextIfEmpty(dialog.descView,
				dialog.feed.getDescription());

		AlertDialog alert = (AlertDialog) dialog.getDialog();

		// getDialog can be null here, and then Add is not enabled; the case is only logged.
		if (alert == null) {
			Log.w("FeedDetailDialog", "dialog is null!");
		} else {
			Button button = alert.getButton(DialogInterface.BUTTON_POSITIVE);
			
			if (button != null) {
				button.setEnabled(true);
			}
		}
	}
}
