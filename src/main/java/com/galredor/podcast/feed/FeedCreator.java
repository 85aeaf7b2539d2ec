/*
 * Rebuilds Feed objects from a Parcel through Feed's Parcel constructor and makes Feed arrays; the
 * untyped Parcelable.Creator methods just delegate to these typed ones.
 */
package com.galredor.podcast.feed;

import android.os.Parcel;
import android.os.Parcelable;

final class FeedCreator implements Parcelable.Creator {
    public Feed readFeed(Parcel parcel) {
        return new Feed(parcel);
    }

    public Feed[] newFeedArray(int size) {
        return new Feed[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readFeed(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newFeedArray(size);
    }

    FeedCreator() {
    }
}
