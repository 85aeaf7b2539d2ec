/*
 * Hides the clipboard URL prompt when ClipboardUrlTask posts it ten seconds after showing the
 * prompt; a null view is ignored.
 */
package com.galredor.podcast.fragment;

import android.view.View;

class ClipboardPromptHideRunnable implements Runnable {
			final ClipboardUrlTask task;
			final View promptView;

			ClipboardPromptHideRunnable(ClipboardUrlTask clipboardTask, View promptView) {
				task = clipboardTask;
				this.promptView = promptView;
			}

			public void run() {
				if (promptView != null) {
					promptView.setVisibility(View.GONE);
				}
			}
		}
