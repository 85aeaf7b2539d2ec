/*
 * Watches one folder and, for any event in its mask, schedules a reload of the chooser on the UI
 * thread.
 */
package com.galredor.podcast.fragment;

import android.os.FileObserver;

class DirectoryObserver extends FileObserver{
    final DirectoryChooserFragment fragment;

    DirectoryObserver(DirectoryChooserFragment fragment, String path, int masks){
        super(path, masks);

        this.fragment = fragment;
    }

    @Override
    public void onEvent(int event, String path){
        // FileObserver calls onEvent on its own background thread, so the list must not be touched
        // here.
        fragment.activity.runOnUiThread(new ObserverRefreshRunnable(this));
    }
}
