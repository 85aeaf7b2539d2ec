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
 * the loader.
 */
class FeedLoader implements Observable.OnSubscribe {
    private static final String TAG = "BaseBrowseFeedFragment";

    final BaseBrowseFeedFragment browseFragment;

    FeedLoader(BaseBrowseFeedFragment fragment) {
        browseFragment = fragment;
    }

    @Override
    public void call(Object o) {
        a((Subscriber) o);
    }

    public void a(Subscriber loader) {
        String json = null;
        HttpURLConnection connection = null;
        BufferedReader in = null;
        try {
            /* Create connection */
            String feedUrl = browseFragment.getTitle();
            // This is the max-stale value in seconds, not a resource id.
            int maxCacheAge = browseFragment.getEmptyMessageResId();
            connection = (HttpURLConnection) new URL(feedUrl).openConnection();
            connection.addRequestProperty("Cache-Control", "max-stale=" + maxCacheAge);

            /* Read input */
            StringBuilder inputLine = new StringBuilder();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()), 65728);
            String inputBuffer;
            while ((inputBuffer = in.readLine()) != null) {
                inputLine.append(inputBuffer);
            }
            json = inputLine.toString();
            HttpResponseCache cache = HttpResponseCache.getInstalled();
            if(cache != null) {
                Log.i(TAG, "doInBackground flush cache");
                // Flushing writes the cached response to storage so a later max-stale request can
                // reuse it.
                cache.flush();
            }
        } catch (Exception e) {
            Log.i(TAG, "load podcast exception :" + browseFragment.getTitle(),e);
            // Network and read failures are wrapped in FeedLoadException, while parse failures below use JsonParseException, so
            // callers can tell the two apart.
            loader.onError(new FeedLoadException(e));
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
            loader.onNext(browseFragment.feedAdapter.parseJsonArray(json));
            loader.onCompleted();
        } catch (Exception e) {
            Log.i(TAG, "parse json exception:" + json, e);
            loader.onError(new JsonParseException(e));
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

}
