package com.galredor.podcast.fragment;

/**
 * Callbacks from the add feed screen to its host.
 */
public interface AddFeedActionListener {

    void onAddFeedStart();

    void onFeedUrl(String s);

    void onFeedClear();

    void onFeedSubmit();

    void onSearchClick();

    void onCancelClick();
}
