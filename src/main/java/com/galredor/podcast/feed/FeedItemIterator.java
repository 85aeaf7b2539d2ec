/*
 * Walks the `item` elements of an already positioned `FeedParser` one at a time and hands back
 * only the items that count as new and have a non-blank enclosure url. The constructor reads ahead
 * one item, `takeNext` returns that buffered item and reads the next, and `hasNext` reports
 * whether the buffer is full. Which items count as new depends on `lastGuid` and `stopAtLastGuid`.
 * Reading shares the parser cursor with `FeedParser`, so nothing else should move that parser
 * while the iterator is in use. The two counters grow as items are read, and `isInvalidFeed`
 * compares them.
 */
package com.galredor.podcast.feed;

import android.util.Log;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.xmlpull.v1.XmlPullParser;

public class FeedItemIterator  implements Iterator
{

    /**
     * Counts every item that `readFeedItem` returned, including the `lastGuid` match and items
     * ignored before it; `missingEnclosureCount` counts only items that were eligible to be
     * returned but had a blank url.
     */
    private int itemCount;
    private int missingEnclosureCount;
    /**
     * Holds the one item read ahead; null means iteration has ended, and `takeNext` relies on that
     * instead of `hasNextItem`.
     */
    private FeedItem nextItem;
	private boolean hasNextItem;
	private String lastGuid;
	final FeedParser feedParser;
	private boolean passedLastGuid;
	private boolean stopAtLastGuid;

	FeedItemIterator(FeedParser feedParser, String lastGuid, boolean stopAtLastGuid) {
		this.feedParser = feedParser;
		passedLastGuid = false;
		itemCount = 0;
        missingEnclosureCount = 0;
		this.lastGuid = lastGuid;
		this.stopAtLastGuid = stopAtLastGuid;
		// Reading ahead here makes `hasNext` correct before the first `next` call.
		readNextItem();
	}

	private void readNextItem() {
        FeedItem item = null;
        try {
            int eventType = -1;
            do {
                if(feedParser.parser.getEventType() ==  XmlPullParser.START_TAG) {
                    if(feedParser.parser.getName().equals("item")) {

                        Log.i("FeedParser", "enter item");
                        // Kept so that a failed item can be skipped up to its own end tag at this
                        // depth.
                        int depth = feedParser.parser.getDepth();
                        try
                        {
                            FeedItem parsedItem = feedParser.readFeedItem();
                            itemCount += 1;
                            // Newest-first case: for items C, B, A with `lastGuid` B, C is
                            // returned and reaching B ends iteration with no item.
                            if(stopAtLastGuid && lastGuid != null && lastGuid.equals(parsedItem.getGuid())) {
                                Log.w("FeedParser", "is lastGuid break:" + lastGuid);
                                // read nothing
                                break;
                            } else if(!stopAtLastGuid && lastGuid != null && lastGuid.equals(parsedItem.getGuid())) {
                                // Oldest-first case: for items A, B, C with `lastGuid` B, A is
                                // ignored because no branch below takes it, B only sets this flag,
                                // and C and later items are returned.
                                passedLastGuid = true;
                            } else if(stopAtLastGuid || lastGuid == null || passedLastGuid) {

                                // An eligible item whose url is null or blank is counted and
                                // skipped, and the scan continues with the next element.
                                if(parsedItem.getUrl() != null && !"".equals(parsedItem.getUrl().trim())) {
                                    item = parsedItem;
                                    // Breaking here skips the `parser.next()` below, so the next
                                    // call resumes from the current event.
                                    break;
                                } else {
                                    Log.w("FeedParser", "EnclosureUrl null");
                                    missingEnclosureCount ++;

                                }
                            }
                        }
                        // same feeditem parsing exception doesn't need to	stop parsing
                        catch(Exception exception)
                        {
                            Log.w("FeedParser", "readFeedItem exception1:" + exception);
                            // moves on to the broken item's own end tag
                            while(feedParser.parser.getEventType() != XmlPullParser.END_TAG || feedParser.parser.getDepth() > depth)
                                feedParser.parser.next();
                        }

                    } else {
                        // Elements other than `item` at this level are skipped whole, so their
                        // children never reach the item check.
                        feedParser.skipElement(feedParser.parser);
                    }
                    eventType = feedParser.parser.next();
                } else {
                    eventType = feedParser.parser.next();
                }
                // An end tag here closes the element that holds the items, so the scan stops
                // without an item and iteration ends.
                if( eventType == XmlPullParser.END_TAG ||
                        eventType == XmlPullParser.END_DOCUMENT
                        ) break;
            } while(true);
        }
        catch(Exception exception) {
            // Any parser or I/O failure outside a single item ends iteration, because `item` is
            // still null at this point.
            Log.w("FeedParser", "readFeedItem exception2:" + exception);
        }
        if(item == null) {
        	hasNextItem = false;
        } else {
        	hasNextItem = true;
        }
        nextItem = item;
	}
    @Override
    public boolean hasNext()
    {
        return hasNextItem;
    }

    @Override
    public FeedItem next()
    {
        return takeNext();
    }


    public FeedItem takeNext()
    {
        if(nextItem == null)
            throw new NoSuchElementException();
        FeedItem tmpItem = nextItem;
        // Reads the following item before returning, so `hasNext` already reflects it when the
        // caller checks.
        readNextItem();
        return tmpItem;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

	public boolean isInvalidFeed() {
        Log.i("FeedParser", "isInvalidFeed" + itemCount + "/" + missingEnclosureCount);
		// True only when items were read and all of them lacked an enclosure. For example, 3 items
		// with 3 blank urls gives true, 0 items gives false. The counts keep growing, so this
		// reflects only what has been read so far.
		return itemCount > 0 && itemCount == missingEnclosureCount;
	}

}
