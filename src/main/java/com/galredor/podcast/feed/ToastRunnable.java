/*
 * Shows a long toast with a fixed message, using the service as its context, when run on the
 * handler's thread.
 */
package com.galredor.podcast.feed;

import android.widget.Toast;

class ToastRunnable implements Runnable {
	final AddLocalDirectoryService service;
	final String msg;

	ToastRunnable(AddLocalDirectoryService service, String msg) {
		this.service = service;
		this.msg = msg;
	}

	@Override
	public void run() {
		Toast.makeText(service, msg, Toast.LENGTH_LONG).show();
	}

}
