/*
 * Runs on the UI thread and lists the chooser's current folder again after a file event.
 */
package com.galredor.podcast.fragment;

class ObserverRefreshRunnable implements Runnable {
    final DirectoryObserver observer;

    ObserverRefreshRunnable(DirectoryObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        observer.fragment.reload();
    }
}
