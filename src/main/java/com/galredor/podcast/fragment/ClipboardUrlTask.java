/*
 * Checks the clipboard in the background for a new web URL and, if it finds one, shows a prompt
 * offering to add it as a feed. onPreExecute captures the activity as context. doInBackground
 * reads and validates the clip and records it under ADD_FEED_LAST_URL, so the same URL prompts
 * only once. onPostExecute fills the prompt, wires AddFeedUrlClickListener to its add button and
 * schedules ClipboardPromptHideRunnable to hide it after ten seconds.
 */
package com.galredor.podcast.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galredor.podcast.Prefs;
import com.galredor.podcast.PodcastApplication;
import com.galredor.podcast.R;

import java.lang.ref.WeakReference;

class ClipboardUrlTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Set only when doInBackground accepts the clip; AddFeedUrlClickListener reads it.
		 */
		String url;
		/**
		 * The URL without its scheme, set by isWebUrl and used only for display.
		 */
		private String displayUrl;
		private ClipboardManager clipboard;
		private Context context;
		/**
		 * Held weakly, so a task that outlives the screen does not keep the prompt view alive;
		 * onPostExecute skips the prompt once the view is gone.
		 */
		private WeakReference<View> viewRef;
		final AddFeedFragment fragment;

		ClipboardUrlTask(AddFeedFragment fragment, View promptView) {
			this.fragment = fragment;
		  viewRef = new WeakReference<>(promptView);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Captured on the main thread because doInBackground needs a Context for the clipboard
			// and for Prefs.
			context = fragment.getActivity();
			Log.i(AddFeedFragment.TAG, "clip onPreExecute");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean validUrl = false;
			String clip = readClipboardText();
			Log.i(AddFeedFragment.TAG, "clip: " + clip);
			if (clip == null) {
				Log.i(AddFeedFragment.TAG, "clip is null");
				validUrl = false;
			} else if (!isWebUrl(clip)) {
				Log.i(AddFeedFragment.TAG, "clip is not url:" + clip);
				validUrl = false;
			} else {
				Prefs preferences = PodcastApplication.getPreferences(context);
				String lastChecked = preferences.getString("ADD_FEED_LAST_URL", null);
				// A URL equal to the last recorded one is rejected. A new URL is stored before the
				// user decides, so dismissing the prompt still keeps it from coming back.
				if (clip.equals(lastChecked)) {
					Log.i(AddFeedFragment.TAG, "clip equals last one:" + clip);
					validUrl = false;
				} else {
					preferences.edit().putString("ADD_FEED_LAST_URL", clip).apply();
					validUrl = true;
					url = clip;
				}
			}

			return validUrl;
		}

		@Override
		protected void onPostExecute(Boolean validUrl) {
			Log.i(AddFeedFragment.TAG, "clip onPostExecute:" + validUrl);
			if (validUrl && viewRef != null) {
				View promptView = viewRef.get();
				if (promptView != null) {
					TextView urlView = (TextView) promptView.findViewById(R.id.add_feed_ask_url_url);
					// If the prompt has no URL text view, it stays hidden and no hide is
					// scheduled.
					if (urlView != null) {
						urlView.setText(displayUrl);
						Button addButton = (Button) promptView.findViewById(R.id.add_feed_ask_url_add);
						addButton.setOnClickListener(new AddFeedUrlClickListener(this, promptView));
						Log.i(AddFeedFragment.TAG, "clip displayUrl:" + displayUrl);
						promptView.setVisibility(View.VISIBLE);
						// Clears every pending callback on the fragment's handler, so an earlier
						// hide timer cannot cut the new prompt short.
						fragment.handler.removeCallbacksAndMessages(null);
						fragment.handler.postDelayed(new ClipboardPromptHideRunnable(this, promptView), 10 * DateUtils.SECOND_IN_MILLIS);
					}
				}
			}
		}

		/**
		 * Returns the trimmed text of the first clip item. It returns null when there is no clip,
		 * when the item has no text, or when the clipboard call throws.
		 */
		private String readClipboardText() {
			try {
				clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard.hasPrimaryClip()) {
					try {
						ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
						CharSequence text = item.getText();
						if (text != null) {
							return text.toString().trim();
						}
					} catch (NullPointerException e) {
						return null;
					} finally {
						clipboard = null;
					}
				}
			} catch (RuntimeException e) {
				return null;
			} finally {
				clipboard = null;
			}
			return null;
		}

		private boolean isWebUrl(String text) {
			boolean isWebAddress = false;
			String lowercase = text.toLowerCase();
			int length = lowercase.length();
			if (lowercase.indexOf(".") < 0) {
				isWebAddress = false;
			} else {
				if (lowercase.startsWith("http://") && length > 8) {
					displayUrl = text.substring(7);
					isWebAddress = true;
				} else if (lowercase.startsWith("https://") && length > 9) {
					displayUrl = text.substring(8);
					isWebAddress = true;
				}
			}
			return isWebAddress;
		}
	}
