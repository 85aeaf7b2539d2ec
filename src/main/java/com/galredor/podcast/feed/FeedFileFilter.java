/*
 * Accepts every directory, and any file whose lower-cased name ends in .opml or .xml, so
 * "Subs.OPML" passes and "subs.txt" does not.
 */
package com.galredor.podcast.feed;

import java.io.File;
import java.io.FileFilter;

public class FeedFileFilter implements FileFilter {
    private static String[] SUFFIXES = {".opml", ".xml"};

    @Override
    public boolean accept(File f) {
        if (f.isDirectory()) {
            return true;

        } else {
            for (final String suf : SUFFIXES) {
                if (f.getName().toLowerCase().endsWith(suf)) {
                    return true;
                }
            }
        }
        return false;
    }
}
