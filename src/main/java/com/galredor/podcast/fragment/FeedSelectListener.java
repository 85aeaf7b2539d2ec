/*
 * Callback the host activity implements to receive the feed selection once it is confirmed.
 */
package com.galredor.podcast.fragment;

import java.util.HashSet;

public interface FeedSelectListener {
    void onSelectionDone(boolean allSelected, HashSet<Integer> selectedFeedIds);
}
