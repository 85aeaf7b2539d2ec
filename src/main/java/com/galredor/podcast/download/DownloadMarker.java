/*
 * Declares an empty package-private class with no members.
 */
package com.galredor.podcast.download;

class DownloadMarker {
}
