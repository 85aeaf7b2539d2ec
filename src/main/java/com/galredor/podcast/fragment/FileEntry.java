package com.galredor.podcast.fragment;

import java.io.File;

/**
 * Sorts directories before files, then by the first letter of the name, ignoring case.
 */
class FileEntry implements Comparable {
    File file;
    boolean isDirectory;
    String name;

    @Override
	public int compareTo(Object other) {
        return compareEntries((FileEntry) other);
    }

    public FileEntry(File file) {
        this.isDirectory = file.isDirectory();
        this.name = file.getName();
        this.file = file;
    }

    /**
     * Only the first character is compared, so "apple" and "avocado" compare as 0. An empty name
     * throws from charAt(0).
     */
    public int compareEntries(FileEntry other) {
        if (this.isDirectory == other.isDirectory) {
            // If both are files or directories compare the first letters of the names
            return this.name.toLowerCase().charAt(0) -
                    (other.name.toLowerCase()).charAt(0);
        } else {
            // Directories always come before files
            return this.isDirectory ? -1 : 1;
        }
    }

    @Override
    public String toString() {
        return this.isDirectory ? this.name + "/" : this.name;
    }
}
