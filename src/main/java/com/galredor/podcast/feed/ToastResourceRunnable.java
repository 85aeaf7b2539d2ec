/*
 * Shows a long toast with a string resource, using the service as context; Toast needs a thread
 * with a Looper, so run must execute on one.
 */
package com.galredor.podcast.feed;

import android.widget.Toast;

class ToastResourceRunnable implements Runnable  {
    final int messageRes;
    final AddLocalDirectoryService service;

    ToastResourceRunnable(AddLocalDirectoryService service, int res) {
        this.service = service;
        messageRes = res;
    }

    @Override
    public void run()
    {
        Toast.makeText(service, messageRes, Toast.LENGTH_LONG).show();
    }
}
