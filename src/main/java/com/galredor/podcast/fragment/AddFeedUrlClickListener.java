package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Adds the clipboard URL only once, then hides the prompt.
 */
class AddFeedUrlClickListener implements android.view.View.OnClickListener {
			final ClipboardUrlTask task;
			final View view;
			private boolean clicked;

			AddFeedUrlClickListener(ClipboardUrlTask clipboardTask, View v) {
				task = clipboardTask;
				view = v;
				clicked = false;
			}

			public void onClick(View v) {
				// Guards against repeated taps adding the same feed twice.
				if (!clicked) {
					clicked = true;
					task.fragment.addFeedFromUrl(task.url);
					view.setVisibility(View.GONE);
				}
			}
		}
