package com.galredor.podcast.fragment;

import android.view.View;

/**
 * Hides the clipboard prompt when its delay runs out.
 */
class ClipboardPromptHideRunnable implements Runnable {
			final ClipboardUrlTask task;
			final View view;

			ClipboardPromptHideRunnable(ClipboardUrlTask clipboardTask, View v) {
				task = clipboardTask;
				view = v;
			}

			public void run() {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
		}
