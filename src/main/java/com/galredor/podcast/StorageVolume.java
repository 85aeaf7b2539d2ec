/*
 * Immutable description of one storage root: its path, display label, whether it is removable,
 * emulated and mounted, and its size. All fields are set once in the constructor.
 */
package com.galredor.podcast;

/**
 * One storage root as StorageUtils lists it.
 */
public class StorageVolume {
	public final String path;
	public final String label;
	public final boolean removable;
	public final boolean emulated;
	public final long size;
	public final boolean mounted;

	public StorageVolume(String path, String label, boolean removable, boolean emulated, long size, boolean mounted) {
		this.path = path;
		this.label = label;
		this.removable = removable;
		this.emulated = emulated;
		this.size = size;
		this.mounted = mounted;
	}
}
