/*
 * Choices the item dialog reports back to its target fragment, one for each action button.
 */
package com.galredor.podcast.fragment;

public interface FeedItemDialogCallback
{
    void onDownloadChosen();

    void onCancelDownloadChosen();

    void onPlayChosen();

    void onStreamChosen();
}
