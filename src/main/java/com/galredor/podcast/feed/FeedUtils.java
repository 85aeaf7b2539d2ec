/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.galredor.podcast.feed;

class FeedUtils {
}
