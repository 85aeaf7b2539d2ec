/*
 * Rebuilds FeedItem objects from a Parcel through FeedItem's Parcel constructor; the untyped
 * Parcelable.Creator methods delegate to readFeedItem and newFeedItemArray, whose arrays start
 * with null slots.
 */
package com.galredor.podcast.feed;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedItemCreator implements Parcelable.Creator {
    public FeedItem readFeedItem(Parcel parcel) {
        return new FeedItem(parcel);
    }

    public FeedItem[] newFeedItemArray(int size) {
        return new FeedItem[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFeedItem(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newFeedItemArray(size);
    }

    FeedItemCreator() {
    }
}
