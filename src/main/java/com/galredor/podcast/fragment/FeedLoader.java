package com.galredor.podcast.fragment;

import android.net.http.HttpResponseCache;
import android.support.v7.FeedLoadException;
import android.support.v7.JsonParseException;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Observable;
import rx.Subscriber;

/**
 * Downloads the feed JSON over HTTP and hands either the parsed result or a wrapped exception to
 * the subscriber.
 */
class FeedLoader implements Observable.OnSubscribe {
    private static final String TAG = "BaseBrowseFeedFragment";

    final BaseBrowseFeedFragment browseFragment;

    FeedLoader(BaseBrowseFeedFragment fragment) {
        browseFragment = fragment;
    }

    @Override
    public void call(Object subscriber) {
        loadFeeds((Subscriber) subscriber);
    }

    public void loadFeeds(Subscriber subscriber) {
        String json = null;
        HttpURLConnection connection = null;
        BufferedReader in = null;
        try {
            /* Create connection */
            String requestUrl = browseFragment.getRequestUrl();
            int maxStaleSeconds = browseFragment.getMaxStaleSeconds();
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
            connection.addRequestProperty("Cache-Control", "max-stale=" + maxStaleSeconds);

            /* Read input */
            StringBuilder response = new StringBuilder();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()), 65728);
            String line;
            while ((line = in.readLine()) != null) {
                response.append(line);
            }
            json = response.toString();
            HttpResponseCache cache = HttpResponseCache.getInstalled();
            if(cache != null) {
                Log.i(TAG, "doInBackground flush cache");
                // Flushing writes the cached response to storage so a later max-stale request can
                // reuse it.
                cache.flush();
            }
        } catch (Exception e) {
            Log.i(TAG, "load podcast exception :" + browseFragment.getRequestUrl(),e);
            // Network and read failures are wrapped in FeedLoadException, while parse failures below use JsonParseException, so
            // callers can tell the two apart.
            subscriber.onError(new FeedLoadException(e));
            if (connection != null)
                connection.disconnect();
            return;
        } finally {
            /* Close the stream. */
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        // try parse the result string.
        try {
            // Runs only after a successful read; the connection is disconnected in this block's
            // finally, or in the earlier catch when the read failed.
            subscriber.onNext(browseFragment.feedAdapter.parseJsonArray(json));
            subscriber.onCompleted();
        } catch (Exception e) {
            Log.i(TAG, "parse json exception:" + json, e);
            subscriber.onError(new JsonParseException(e));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

}
