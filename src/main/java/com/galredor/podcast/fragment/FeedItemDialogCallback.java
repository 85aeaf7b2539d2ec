package com.galredor.podcast.fragment;

/**
 * Must be implemented by the target fragment of FeedItemDescDialogFragment.
 */
public interface FeedItemDialogCallback
{
    public abstract void onDownloadChosen();

    public abstract void onCancelDownloadChosen();

    public abstract void onPlayChosen();

    public abstract void onStreamChosen();
}
