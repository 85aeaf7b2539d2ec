/*
 * Accepts any file whose lower-cased name ends in one of a fixed list of media extensions, and
 * also every directory when the constructor flag is true.
 */
package com.galredor.podcast.feed;

import java.io.File;
import java.io.FileFilter;

public class AudioFileFilter implements FileFilter { 
	private boolean acceptDirectories = false;

	public AudioFileFilter(boolean acceptDirectories) {
		this.acceptDirectories = acceptDirectories;
	}

	@Override
	public boolean accept(File file) { 
		// With the flag off, a directory still passes if its own name ends in a listed extension.
		if (file.isDirectory() && acceptDirectories) {
			return true;
		}
		
		for (String ext : audioExtensions) {
			if (file.getName().toLowerCase().endsWith(ext)) {
				return true;
			}
		} 
		
		return false;
	}

	private static String[] audioExtensions = { ".3gp", ".mp4", ".m4a", ".aac",
			".flac", ".mp3" }; 
}
