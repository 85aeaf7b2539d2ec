/*
 * Downloads an RSS document and reads it with a pull parser in two stages. The constructor fetches
 * the url through fetchResponse and leaves the parser on the root tag. parseFeed then reads
 * channel-level values and stops on the first item start tag, which is where readFeedItem expects
 * the parser to be, so parseFeed must run before any item is read. tagIterator and rootTagIterator
 * hand this parser to a FeedItemIterator, and close releases the response stream when reading is
 * done.
 */
package com.galredor.podcast.feed;

import android.util.Log;
import android.util.Xml;

import com.galredor.podcast.AppUtils;
import com.galredor.podcast.RfcDateParser;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedParser {

    /**
     * A null namespace makes require skip the namespace check, so only the event type and tag name
     * are matched.
     */
    private static final String NAMESPACE = null;
    /**
     * The response body stream the parser reads from; close releases it.
     */
    private InputStream inputStream;
    /**
     * Given by the caller and stamped on the parsed feed as its last update time.
     */
    private long fetchTime;
    XmlPullParser parser;
    /**
     * Content type of the empty POST body sent to a proxy.
     */
    public static final com.squareup.okhttp.MediaType TEXT_TYPE = com.squareup.okhttp.MediaType.parse("text/x-markdown; charset=utf-8");


    /**
     * Network failures surface here as IOException, while parser setup errors are only printed by
     * openParser.
     */
    public FeedParser(long fetchTime, String url) throws IOException {
        String feedUrl = AppUtils.normalizeUrl(url);

        Response response = fetchResponse(feedUrl, null);
        inputStream = response.body().byteStream();
        this.fetchTime = fetchTime;
        openParser();
    }
    /**
     * Fetches the feed directly, or through the given proxy url when one is set.
     */
    public static Response fetchResponse(String feedUrl, String proxy) throws IOException {
    	// Connect timeout is 3 seconds and read timeout 6. Without a proxy it sends a GET with a
    	// fixed User-Agent header. With a proxy it POSTs an empty body to the proxy and passes the
    	// feed url in a "url" header. The Response comes back unread, and the caller owns its
    	// body.
    	OkHttpClient client = new OkHttpClient();
    	client.setConnectTimeout(3, TimeUnit.SECONDS);
    	client.setReadTimeout(6, TimeUnit.SECONDS);
        return proxy == null ?
                client.newCall(new Request.Builder().url(new URL(feedUrl))
                        .header("User-Agent", "iTunes/10.1.1 (Windows; Microsoft Windows 7 x64 Enterprise Edition (Build 7600)) AppleWebKit/533.19.4")
                        .build()).execute()
                :
                client.newCall(new Request.Builder().url(new URL(proxy))
                        .header("url", feedUrl)
                        .post(RequestBody.create(TEXT_TYPE, "")).build()).execute();
    }

    /**
     * Initialize the parser
     */
    private void openParser() {
        // Namespace processing is off, so prefixed tags keep their full names, such as
        // "itunes:image", which is what the name comparisons match.
        parser = Xml.newPullParser();
        try {
            // auto-detect the encoding from the stream
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(inputStream, null);
            // Moves to the root start tag, so the first next() in parseFeed steps inside it.
            parser.nextTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The loop ends at the first item start tag, at an end tag such as the channel's closing tag,
     * or at the end of the document. Known children are read through their end tags, unknown ones
     * are skipped whole, and channel and rss are entered so their children are visited. For
     * <channel><title>News</title><item>, the feed gets title "News" and the parser stays on the
     * item's start tag.
     */
    public Feed parseFeed() throws IOException, XmlPullParserException {
        String feedImageUrl = null;
        String feedLink = null;
        String feedTitle = null;
        String feedDesc = null;
        String feedUrl = null;
        int eventType;

        itemLoop:
        while ((eventType = parser.next()) != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT) {
            if(eventType != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            Log.i("FeedParser", "getFeed tag:" + name);
            if (name.equals("title")) {
                feedTitle = readElementText("title", parser);
            } else if (name.equals("description")) {
                feedDesc = readElementText("description", parser);
            } else if (name.equals("link")) {
                feedLink = readElementText("link", parser);
            } else if (name.equals("itunes:image")) {
                feedImageUrl = readAttributeValue("itunes:image", "href", parser);
            } else if (name.equals("itunes:link")) {
                feedUrl = readAttributeValue("itunes:link", "href", parser);
            } else if (name.equals("item")) {
                break itemLoop;
            } else if (name.equals("channel") || "rss".equals(name)) {
                // continue
            } else {
                skipElement(parser);
            }
        }

        // A channel with neither a title nor an itunes:link is rejected as not a feed.
        if (feedTitle == null && feedUrl == null)
            throw new XmlPullParserException("no feed found");

        Feed feed = new Feed();
        feed.setImageUrl(feedImageUrl);
        feed.setTitle(feedTitle);
        feed.setLink(feedLink);
        // The feed url comes from itunes:link and can be null; it is not the url that was fetched.
        feed.setUrl(feedUrl);
        feed.setDescription(feedDesc);
        feed.setLastUpdateTime(fetchTime);
        return feed;
    }

    public FeedItemIterator tagIterator(String lastGuid, boolean stopAtLastGuid){
    	return new FeedItemIterator(this, lastGuid, stopAtLastGuid);
    }
    
    /**
     * return iterator at entry point
     */
    public FeedItemIterator rootTagIterator() {
        return new FeedItemIterator(this, null, true);
    }

    /**
     * The parser must be on an item start tag. Each child is consumed through its own end tag, so
     * the next END_TAG the loop meets is the item's, and the method returns with the parser there.
     */
    final FeedItem readFeedItem() throws IOException, XmlPullParserException {
        FeedItem item = new FeedItem();

        parser.require(XmlPullParser.START_TAG, NAMESPACE, "item");
        Log.i("FeedParser", "readFeedItem");
        int eventType;

        while ((eventType = parser.next()) != XmlPullParser.END_TAG) {
        	if(eventType != XmlPullParser.START_TAG) {
        		continue;
        	}
            String name = parser.getName();
            if (name.equals("title")) {
                item.setTitle(readElementText("title", parser));
            } else if (name.equals("itunes:subtitle")) {
                item.setSubtitle(AppUtils.htmlToText(readElementText("itunes:subtitle", parser).trim()).toString());
            } else if (name.equals("description")) {
                item.setDescription(AppUtils.htmlToText(readElementText("description", parser).trim()).toString());
            } else if (name.equals("enclosure")) {
                try {
                    // Thousands separators are removed first, so "1,234,567" gives 1234567; a
                    // missing length arrives as "" and, like any non-numeric value, gives 0.
                    item.setFileSize(Long.parseLong(readAttribute("enclosure", "length", parser).replace(",", "")));
                } catch (NumberFormatException e) {
                    item.setFileSize(0);
                }
                item.setUrl(readAttribute("enclosure", "url", parser));
                
                // A missing type attribute becomes "" and so parses as AUDIO.
                String mimeType = readAttribute("enclosure", "type", parser).trim();
				MediaType mediaType = FeedItem.parseMediaType(mimeType);
				item.setMediaType(mediaType);
				item.setMimeType(mimeType);
                // readAttribute does not move the parser, so this step moves it to the enclosure's
                // end tag before the loop continues.
                parser.nextTag();
            } else if (name.equals("guid")) {
                item.setGuid(readElementText("guid", parser));
            } else if (name.equals("pubDate")) {
            	String date = readElementText("pubDate", parser);
            	long pubDate = 0;
            	try {
            		// An unparseable date is logged and leaves the publish date at 0.
            		pubDate = new RfcDateParser(date).parse().getTime();
            	} catch (RuntimeException e) {
            		Log.w("FeedParser", "parseRfcDate exception:" + date, e);
            	}
                item.setPubDate(pubDate);
            } else if (name.equals("itunes:duration")) {
                item.setDuration(AppUtils.parseDuration(readElementText("itunes:duration", parser)));
            } 
            else if (name.equals("media:thumbnail")) {
                item.setThumbnailUrl(readAttributeValue("media:thumbnail", "url", parser));
            }
            else {
            	Log.i("FeedParser", "readFeedItem skip tag:" + name);
                skipElement(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, NAMESPACE, "item");
        
        // An item with neither a guid nor an enclosure keeps a null guid.
        if(item.getGuid() == null){
			// fall back to the enclosure url as id
			item.setGuid(item.getUrl());
        }
        Log.i("FeedParser", "readFeedItem done");
        return item;
    }

    /**
     * Reads the attribute, then skips any child elements up to this element's end tag so the
     * caller's loop resumes after it; a missing attribute gives "", and any other value is
     * trimmed.
     */
    private String readAttributeValue(String type, String attrName, XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, type);
        String attr = parser.getAttributeValue(null, attrName);

        //skip possible child tags
        while (parser.next() != XmlPullParser.END_TAG) {
            Log.i("FeedParser", "getAttribute tag:" + parser.getName());
            Log.i("FeedParser", "getAttribute getEventType:" + parser.getEventType());
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                skipElement(parser);
            }
        }
        parser.require(XmlPullParser.END_TAG, NAMESPACE, type);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, type);
        return attr != null ? attr.trim() : "";
    }

    /**
     * Reads an attribute without advancing the parser or trimming; the caller must move past the
     * element itself.
     */
    private String readAttribute(String type, String attrName, XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, type);
        String attr = parser.getAttributeValue(null, attrName);
        return attr != null ? attr : "";
    }

    /**
     * Returns the trimmed text and leaves the parser on the element's end tag; an empty element
     * such as <title/> gives "".
     */
    private String readElementText(String type, XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, NAMESPACE, type);
        String val = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, type);
        return val != null ? val.trim() : "";
    }

    /**
     * If the next event is text, it is taken and nextTag moves on to the end tag; for an empty
     * element next() already lands on the end tag and "" is returned.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Skips given tag, e.g. when it contains other, unknown children
     */
    final void skipElement(XmlPullParser p) throws IOException, XmlPullParserException {
        // Counts depth from the current start tag back to zero, leaving the parser on the matching
        // end tag. For <a><b/></a>, b's start raises depth to 2, b's end lowers it to 1, and a's
        // end brings it to 0.
        if (p.getEventType() != XmlPullParser.START_TAG)
            throw new IllegalStateException();
        int depth = 1;
        while (depth != 0) {
            switch (p.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
            }
        }
    }

    /**
     * Closes the response stream; an error on close is only printed.
     */
    public void close() {
        Log.i("FeedParser", "close resource start");
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.i("FeedParser", "close resource end");
    }
}
