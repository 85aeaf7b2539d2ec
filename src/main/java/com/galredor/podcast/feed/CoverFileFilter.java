/*
 * Accepts only files whose lower-cased name exactly equals one of the listed cover names, so
 * "Cover.JPG" matches while "my-cover.jpg" does not.
 */
package com.galredor.podcast.feed;

import java.io.File;
import java.io.FileFilter;

public class CoverFileFilter implements FileFilter {
    private static String[] COVER_NAMES = {"cover.jpg", "cover.gif", "folder.jpg", "folder.gif", "album.jpg",
            "album.gif", "thumb.jpg", "thumb.gif", "albumartsmall.jpg", "albumartsmall.gif"};

    @Override
    public boolean accept(File f) {
        for (final String name : COVER_NAMES) {
            if (name.equals(f.getName().toLowerCase())) {
                return true;
            }
        }
        return false;
    }
}
