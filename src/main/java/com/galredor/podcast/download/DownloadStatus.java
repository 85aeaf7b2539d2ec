/*
 * Holds one DownloadManager row's status code, local path and total size.
 */
package com.galredor.podcast.download;

public class DownloadStatus {
    String localFilename;
    long totalSize;
    int status;
}
