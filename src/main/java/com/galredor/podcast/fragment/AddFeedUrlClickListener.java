/*
 * Adds the URL that a ClipboardUrlTask found on the clipboard as a feed when the prompt's add
 * button is tapped, then hides the prompt.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class AddFeedUrlClickListener implements android.view.View.OnClickListener {
			final ClipboardUrlTask task;
			final View promptView;
			private boolean clicked;

			AddFeedUrlClickListener(ClipboardUrlTask clipboardTask, View promptView) {
				task = clipboardTask;
				this.promptView = promptView;
				clicked = false;
			}

			public void onClick(View v) {
				// The clicked flag lets only the first tap add the feed, so repeated taps cannot
				// add it twice.
				if (!clicked) {
					clicked = true;
					task.fragment.addFeedFromUrl(task.url);
					promptView.setVisibility(View.GONE);
				}
			}
		}
